// Stand-in for a player on the stand-in server: an offline-mode UUID from the name, an op flag and
// granted permission nodes (an op has every node). Messages sent to it are printed as [Name] message.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public class StandInPlayer implements Player {

	private StandInServer server;
	private String name;
	private UUID uuid;
	private Set<String> permissions = ConcurrentHashMap.newKeySet();
	private volatile boolean op;

	StandInPlayer(StandInServer server, String name, UUID uuid) {
		this.server = server;
		this.name = name;
		this.uuid = uuid;
	}

	public static UUID offlineUuid(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public UUID getUniqueId() {
		return uuid;
	}

	@Override
	public void sendMessage(String message) {
		server.print("[" + name + "] " + message);
	}

	@Override
	public boolean hasPermission(String node) {
		return op || permissions.contains(node);
	}

	@Override
	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public void grant(String node) {
		permissions.add(node);
	}
}
