// Stand-in for the onx platform: something a caller may do.
package de.braretix.onx.common.shared.model.action;

public interface Action {

    String getName();
}
