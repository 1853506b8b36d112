/*
 * Starts the plugin with a config.yml in which admin protection is on and two trusted users are
 * listed, one by a lower-case name and one by offline UUID. It then checks that an op found in
 * neither list is refused while both trusted ops may set tokens.
 */
package me.belrofen.epicsettokensfree;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

class AdminProtectionTest extends ServerTest {

	@BeforeAll
	static void startProtected() throws Exception {
		File folder = Files.createTempDirectory("tokens").toFile();
		File config = new File(folder, "EpicSet-TokensFree/config.yml");
		config.getParentFile().mkdirs();
		try (InputStream in = AdminProtectionTest.class.getResourceAsStream("/config.yml")) {
			// The bundled config.yml is edited by text replacement, so the test depends on the
			// file containing exactly "enabled: false" and "trusted-users: []". If either text
			// differs, the replace does nothing and the file's own settings stay.
			Files.writeString(config.toPath(), new String(in.readAllBytes(), StandardCharsets.UTF_8)
					.replace("enabled: false", "enabled: true")
					.replace("trusted-users: []", "trusted-users: [admbyname, " + StandInPlayer.offlineUuid("AdmByUuid") + "]"));
		}
		start(folder);
	}

	@Test
	void opsMustBeTrustedByNameOrUuid() throws Exception {
		// Each op tries to set its own count from 1 to 9. The name entry is lower case while the
		// player is AdmByName, so a match by name that ignores case is also covered.
		for (String name : new String[] { "AdmBlocked", "AdmByName", "AdmByUuid" }) {
			StandInPlayer admin = join(name, 1);
			admin.setOp(true);
			run(admin, "token set " + name + " 9");
		}
		expect("[AdmBlocked] [Epicset-Tokens] >>You are not a trusted admin.");
		assertEquals(1, tokens("AdmBlocked"));
		assertEquals(9, tokens("AdmByName"));
		assertEquals(9, tokens("AdmByUuid"));
	}
}
