/*
 * Returned by signup and login: a token for later calls plus the user.
 */
package bike.smarthalo.app.api.responses;

import bike.smarthalo.app.models.SHUser;

public class SHUserResponse {
    public String jwt;
    public SHUser user;
}
