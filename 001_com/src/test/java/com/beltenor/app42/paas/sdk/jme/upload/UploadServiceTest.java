/*
 * Checks file upload against the CloudServer started once for the class, using one shared
 * UploadService. The first test uploads five files owned by or shared with ann, bob, carl and dan.
 * It lists and counts them by user and by type, reads content back byte for byte, edits their
 * access lists and removes them. The second test cleans up its own upload, so the first test's
 * counts hold in either test order.
 */
package com.beltenor.app42.paas.sdk.jme.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.beltenor.app42.paas.sdk.jme.StandIn;
import com.beltenor.stub.cloud.CloudServer;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class UploadServiceTest {

	private static CloudServer server;

	private static UploadService upload;

	@BeforeClass
	public static void start() throws Exception {
		server = StandIn.start();
		upload = StandIn.api().buildUploadService();
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	/** Every byte value, shifted by seed, over size bytes. */
	private static byte[] bytes(int seed, int size) {
		byte[] b = new byte[size];
		for (int i = 0; i < size; i++) {
			b[i] = (byte) (i * 7 + seed);
		}
		return b;
	}

	private static ByteArrayInputStream in(byte[] b) {
		return new ByteArrayInputStream(b);
	}

	private static String names(Upload u) {
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < u.getFileList().size(); i++) {
			s.append(i == 0 ? "" : " ").append(((Upload.File) u.getFileList().elementAt(i)).getName());
		}
		return s.toString();
	}

	private static Upload.File first(Upload u) {
		return (Upload.File) u.getFileList().elementAt(0);
	}

	@Test
	public void uploadListFetchAndRemoveFiles() throws Exception {
		byte[] logo = bytes(1, 70000), song = bytes(2, 3000);
		upload.uploadFile("logo.png", in(logo), "IMAGE", "app logo");
		assertEquals("ann", first(upload.uploadFileForUser("song.mp3", "ann", in(song), "AUDIO", "theme")).getUserName());
		// A file for a friend is shared with that one user only.
		assertEquals("[carl]", first(upload.uploadFileForFriend("note.txt", "bob", "carl", in(bytes(3, 10)), "TXT", "hi"))
				.getSharedWith().toString());
		// Only the user is passed here; the [bob] share list comes from the server.
		assertEquals("[bob]", first(upload.uploadFileForFriends("trip.png", "ann", in(bytes(4, 10)), "IMAGE", "")).getSharedWith()
				.toString());
		// Carl is the owner, so the share list holds only the other members of the group, ann and
		// dan.
		assertEquals("[ann, dan]", first(upload.uploadFileForGroup("plan.txt", "carl", "carl", "team", in(bytes(5, 10)), "TXT", ""))
				.getSharedWith().toString());

		// Files are listed in upload order.
		assertEquals("logo.png song.mp3 note.txt trip.png plan.txt", names(upload.getAllFiles()));
		// A maximum of 2 and an offset of 2 skips logo and song.
		assertEquals("note.txt trip.png", names(upload.getAllFiles(new Integer(2), new Integer(2))));
		assertEquals(5, upload.getAllFilesCount().getTotalRecords());
		// A user's files include those shared with them: ann owns song and trip, and plan is
		// shared with her.
		assertEquals("song.mp3 trip.png plan.txt", names(upload.getAllFilesByUser("ann")));
		// Bob owns note and has trip shared with him; an offset of 1 leaves trip.
		assertEquals("trip.png", names(upload.getAllFilesByUser("bob", new Integer(1), new Integer(1))));
		// Carl owns plan and has note shared with him.
		assertEquals(2, upload.getAllFilesCountByUser("carl").getTotalRecords());
		assertEquals("logo.png trip.png", names(upload.getFilesByType("IMAGE")));
		assertEquals("plan.txt", names(upload.getFilesByType("TXT", new Integer(5), new Integer(1))));
		assertEquals(1, upload.getFilesCountByType("AUDIO").getTotalRecords());

		// The 70000-byte logo must come back identical to what was uploaded.
		assertArrayEquals(logo, first(upload.getFileByName("logo.png")).getContent());
		assertArrayEquals(song, first(upload.getFileByUser("song.mp3", "ann")).getContent());

		Hashtable acl = new Hashtable();
		acl.put("bob", "READ");
		assertEquals(true, upload.grantAccess("song.mp3", "ann", acl).getStrResponse().contains("\"bob\":\"READ\""));
		// After the revoke, no READ entry is left in the response.
		assertEquals(false, upload.revokeAccess("song.mp3", "ann", acl).getStrResponse().contains("READ"));

		upload.removeFileByName("logo.png");
		upload.removeFileByUser("song.mp3", "ann");
		// This removes only plan, which carl owns; note, owned by bob but shared with carl, stays.
		upload.removeAllFilesByUser("carl");
		assertEquals("note.txt trip.png", names(upload.getAllFiles()));
		upload.removeAllFiles();
		assertEquals(0, upload.getAllFilesCount().getTotalRecords());
	}

	@Test
	public void missingFilesAndGroupsFail() throws Exception {
		assertEquals(404, StandIn.failure(() -> upload.getFileByName("no-such.png")));
		assertEquals(404, StandIn.failure(() -> upload.removeFileByUser("no-such.png", "ann")));
		// Carl's group "team" exists, but ann has no group named "none".
		assertEquals(404, StandIn.failure(() -> upload.uploadFileForGroup("x", "ann", "ann", "none", in(bytes(0, 1)), "TXT", "")));
		Object done = StandIn.async(cb -> upload.uploadFileForUser("a.csv", "eve", in(bytes(6, 5)), "CSV", "", cb));
		assertEquals("a.csv", names((Upload) done));
		// Uploading a second file with the same name for the same user is refused.
		assertEquals(400, StandIn.failure(() -> upload.uploadFileForUser("a.csv", "eve", in(bytes(6, 5)), "CSV", "")));
		// Removes eve's file, so the other test's file totals stay right if it runs later.
		upload.removeAllFilesByUser("eve");
	}
}
