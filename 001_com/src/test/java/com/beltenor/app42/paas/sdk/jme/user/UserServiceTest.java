/*
 * Exercises the user service end to end against one server started for the whole class, covering
 * accounts, sessions, locking, roles, profiles and passwords. Each rejected call is checked by the
 * status code that StandIn.failure returns for it, such as 400, 401, 403 or 404. The server and
 * the service object are shared by every test, so each test creates its own users under names no
 * other test uses.
 */
package com.beltenor.app42.paas.sdk.jme.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.beltenor.app42.paas.sdk.jme.StandIn;
import com.beltenor.stub.cloud.CloudServer;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class UserServiceTest {

	private static CloudServer server;

	private static UserService users;

	@BeforeClass
	public static void start() throws Exception {
		// The server is started before the service is built, and both stay up for every test in
		// the class until stop runs once at the end.
		server = StandIn.start();
		users = StandIn.api().buildUserService();
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	/**
	 * Builds a Vector of one or two strings and leaves b out when it is null, so list("player",
	 * null) is the one-element list [player]. Vector equality compares elements in order, so the
	 * result can be asserted directly against getRoleList.
	 */
	private static Vector list(String a, String b) {
		Vector v = new Vector();
		v.addElement(a);
		if (b != null) {
			v.addElement(b);
		}
		return v;
	}

	/**
	 * Joins the user names of a list of User objects with single spaces in list order, so [rob,
	 * ria] gives "rob ria" and an empty list gives an empty string.
	 */
	private static String names(Vector list) {
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			s.append(i == 0 ? "" : " ").append(((User) list.elementAt(i)).getUserName());
		}
		return s.toString();
	}

	@Test
	public void accountsAreCreatedFoundAndDeleted() {
		users.createUser("amy", "pw", "amy@example.com");
		// A second account with a name already taken is refused with 400, even when it has a
		// different email.
		assertEquals(400, StandIn.failure(() -> users.createUser("amy", "pw", "other@example.com")));
		users.updateEmail("amy", "amy@example.org");
		assertEquals("amy", users.getUserByEmailId("amy@example.org").getUserName());
		assertTrue(names(users.getAllUsers()).contains("amy"));
		// The total is read just before the delete rather than fixed, because users from other
		// tests may already exist on the shared server.
		int count = users.getAllUsersCount().getTotalRecords();
		users.deleteUser("amy");
		assertEquals(count - 1, users.getAllUsersCount().getTotalRecords());
		assertEquals(404, StandIn.failure(() -> users.getUser("amy")));
	}

	@Test
	public void authenticateGivesASessionUntilLogout() {
		users.createUser("ann", "secret", "ann@example.com");
		assertEquals(401, StandIn.failure(() -> users.authenticate("ann", "wrong")));
		final String session = users.authenticate("ann", "secret").getSessionId();
		assertNotNull(session);
		assertTrue(users.logout(session).isResponseSuccess());
		// Once logged out the session is gone, so a second logout with the same id is answered
		// with 404.
		assertEquals(404, StandIn.failure(() -> users.logout(session)));
	}

	@Test
	public void lockedUsersCannotAuthenticateUntilUnlocked() {
		users.createUser("lou", "pw", "lou@example.com");
		assertTrue(users.lockUser("lou").isAccountLocked());
		assertEquals(403, StandIn.failure(() -> users.authenticate("lou", "pw")));
		assertEquals("lou", names(users.getLockedUsers()));
		// The two-Integer form called with 1 and 0 returns the same single user, which holds only
		// while lou is the only locked user; the count below checks that.
		assertEquals("lou", names(users.getLockedUsers(new Integer(1), new Integer(0))));
		assertEquals(1, users.getLockedUsersCount().getTotalRecords());
		users.unlockUser("lou");
		assertEquals(0, users.getLockedUsers().size());
		assertEquals("lou", users.authenticate("lou", "pw").getUserName());
	}

	@Test
	public void rolesAreAssignedAndRevoked() {
		users.createUser("rob", "pw", "rob@example.com", list("admin", "player"));
		users.createUser("ria", "pw", "ria@example.com");
		// assignRoles answers with the roles of this call, here just player.
		assertEquals(list("player", null), users.assignRoles("ria", list("player", null)).getRoleList());
		// Both users hold player, and they are expected in creation order, rob then ria.
		assertEquals("rob ria", names(users.getUsersByRole("player")));
		users.revokeRole("rob", "admin");
		assertEquals(list("player", null), users.getRolesByUser("rob").getRoleList());
		// Revoking a role the user no longer holds is answered with 404.
		assertEquals(404, StandIn.failure(() -> users.revokeRole("rob", "admin")));
		users.revokeAllRoles("rob");
		assertEquals(0, users.getRolesByUser("rob").getRoleList().size());
	}

	@Test
	public void usersAreFoundByProfile() {
		users.createUser("pia", "pw", "pia@example.com");
		users.createUser("pat", "pw", "pat@example.com");
		User pia = new User();
		pia.setUserName("pia");
		pia.setProfile(new User.Profile());
		pia.getProfile().setFirstName("Pia");
		pia.getProfile().setCity("Pune");
		assertEquals("Pune", users.createOrUpdateProfile(pia).getProfile().getCity());
		User pat = new User();
		pat.setUserName("pat");
		pat.setProfile(new User.Profile());
		pat.getProfile().setCity("Pune");
		users.createOrUpdateProfile(pat);
		User.Profile wanted = new User.Profile();
		wanted.setCity("Pune");
		// Matching on the city alone finds both users, and adding the first name narrows the
		// result to pia, so every field set in the wanted profile has to match.
		assertEquals("pia pat", names(users.getUsersByProfileData(wanted)));
		wanted.setFirstName("Pia");
		assertEquals("pia", names(users.getUsersByProfileData(wanted)));
	}

	@Test
	public void passwordsAreChangedAndReset() {
		users.createUser("pam", "one", "pam@example.com");
		assertEquals(401, StandIn.failure(() -> users.changeUserPassword("pam", "wrong", "two")));
		users.changeUserPassword("pam", "one", "two");
		assertEquals(401, StandIn.failure(() -> users.authenticate("pam", "one")));
		users.authenticate("pam", "two");
		users.resetUserPassword("pam", "three");
		users.authenticate("pam", "three");
		// The one-argument reset sets a password the test cannot know, so only the failure of the
		// old password is checked.
		users.resetUserPassword("pam");
		assertEquals(401, StandIn.failure(() -> users.authenticate("pam", "three")));
	}
}
