// Stand-in for the onx platform: the signed-in caller's id.
package de.braretix.onx.authorization.business;

import de.braretix.onx.common.shared.model.PersonId;

public interface AuthorizationCheckContextWithUserId {

    PersonId getUserId();
}
