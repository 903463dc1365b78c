@NullMarked
package de.braretix.profile.api;

import org.jspecify.annotations.NullMarked;
