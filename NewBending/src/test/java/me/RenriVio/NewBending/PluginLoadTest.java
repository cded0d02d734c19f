/*
 * Loads the plug-in into a new session and checks that it enables, counts ticks, and rewrites its
 * config when stopped without logging a warning.
 */
package me.RenriVio.NewBending;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginLoadTest {
	@Test
	void loadsFromPluginYmlTicksAndWritesConfigOnStop(@TempDir File data) throws Exception {
		Play play = new Play(data);
		assertTrue(play.output().contains("[NewBending] Enabling NewBending v1.0"));
		play.run("tick 20");
		// The counter class is looked up through the command executor's class loader without
		// initializing it; after twenty played ticks it must read 21.
		ClassLoader pluginClasses = play.server().getCommandMap().get("elementalmagic").getExecutor().getClass().getClassLoader();
		assertEquals(21, Class.forName("me.RenriVio.NewBending.main.ElementManager", false, pluginClasses).getField("ticks").getInt(null));
		File config = new File(data, "config.yml");
		// Deleting the config first proves that stopping writes it anew.
		assertTrue(config.delete());
		String stop = play.run("stop");
		assertTrue(stop.contains("Disabling NewBending"));
		assertFalse(play.output().contains("WARNING"), play.output());
		assertTrue(new String(Files.readAllBytes(config.toPath()), "UTF-8").contains("EBTypes:"));
	}
}
