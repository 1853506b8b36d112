// Stand-in for a Bukkit server, the host program, doing the host's part and no more: it loads the
// plugin of plugin.yml and the stand-in plugins named to it, each after those in its softdepend,
// and serves the plugin manager, the services manager, the scheduler and the players. The thread
// that starts it is its server thread. main() is its console; the tests use its Java API.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import me.bukkit.mTokens.Inkzzz.Tokens;
import me.bukkit.mTokens.Inkzzz.API.MySQLTokensAPI;
import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandInServer implements PluginManager, ServicesManager, BukkitScheduler {

	private record Task(Plugin owner, Future<?> future) implements BukkitTask {
	}

	private Thread primaryThread = Thread.currentThread();
	private Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
	private List<Listener> listeners = new CopyOnWriteArrayList<>();
	private Map<Class<?>, Object> services = new ConcurrentHashMap<>();
	private Queue<Task> tasks = new ConcurrentLinkedQueue<>();
	private ExecutorService pool = Executors.newCachedThreadPool(StandInServer::daemon);
	private ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(StandInServer::daemon);
	private Map<String, StandInPlayer> players = new ConcurrentHashMap<>();
	private List<String> messages = new ArrayList<>();
	private ConsoleCommandSender console = new ConsoleCommandSender() {
		public void sendMessage(String message) {
			print(message);
		}

		public boolean hasPermission(String name) {
			return true;
		}

		public boolean isOp() {
			return true;
		}
	};

	/**
	 * Starts a server on this thread with the plugin of plugin.yml, its data folder under folder,
	 * and the plugins named: MySQL-Tokens is the stand-in in stubs/, any other name a bare plugin.
	 */
	public static StandInServer start(File folder, String... others) throws Exception {
		StandInServer server = new StandInServer();
		Bukkit.setServer(server);
		List<PluginDescriptionFile> pending = new ArrayList<>();
		for (String name : others)
			pending.add(new PluginDescriptionFile(new StringReader(name.equals("MySQL-Tokens")
					? "{name: MySQL-Tokens, main: " + Tokens.class.getName() + ", commands: {tokens: {}}}"
					: "{name: '" + name + "'}")));
		try (Reader reader = new InputStreamReader(StandInServer.class.getResourceAsStream("/plugin.yml"),
				StandardCharsets.UTF_8)) {
			pending.add(new PluginDescriptionFile(reader));
		}
		while (!pending.isEmpty()) {
			// Only a description whose softdepend names no plugin still pending can go next, so a
			// softdepend cycle makes orElseThrow throw NoSuchElementException; Bukkit breaks such
			// a cycle and loads one of them anyway.
			PluginDescriptionFile next = pending.stream()
					.filter(d -> pending.stream().noneMatch(o -> d.getSoftDepend().contains(o.getName()))).findFirst()
					.orElseThrow();
			pending.remove(next);
			JavaPlugin plugin = next.getMain() == null ? new JavaPlugin() {
			} : (JavaPlugin) Class.forName(next.getMain()).getConstructor().newInstance();
			plugin.init(next, new File(folder, next.getName()));
			server.plugins.put(next.getName(), plugin);
			// Each plugin is enabled as soon as it is loaded, before the later ones exist; Bukkit
			// loads all plugins first and then enables them.
			plugin.setEnabled(true);
		}
		return server;
	}

	/** The console: reads lines until stop or the end of input. */
	public static void main(String[] args) throws Exception {
		StandInServer server = start(new File("run"), "PlaceholderAPI", "MySQL-Tokens");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
			try {
				server.console(line);
				server.awaitTasks();
			} catch (RuntimeException e) {
				System.out.println(e);
			}
		}
		server.stop();
	}

	private void console(String line) {
		String[] words = line.split(" ", 3);
		switch (words[0]) {
		case "join" -> join(words[1]);
		case "op" -> online(words[1]).setOp(true);
		case "perm" -> online(words[1]).grant(words[2]);
		case "as" -> dispatch(online(words[1]), words[2]);
		case "tab" -> print(tab(words[1].equals("console") ? console : online(words[1]), words[2]).toString());
		case "papi" -> print(PlaceholderAPI.setPlaceholders(online(words[1]), words[2]));
		case "mtokens" -> {
			String[] call = line.split(" ");
			MySQLTokensAPI api = Tokens.getInstance().getApi();
			StandInPlayer player = online(call[2]);
			int amount = call.length > 3 ? Integer.parseInt(call[3]) : 0;
			switch (call[1]) {
			case "get" -> print(String.valueOf(api.getTokens(player)));
			case "has" -> print(String.valueOf(api.hasTokens(player)));
			case "reset" -> api.resetTokens(player);
			case "add" -> api.addTokens(player, amount);
			case "give" -> api.giveTokens(player, amount);
			case "take" -> api.takeTokens(player, amount);
			default -> print("mtokens get|has|reset|add|give|take NAME [AMOUNT]");
			}
		}
		default -> dispatch(console, line);
		}
	}

	private StandInPlayer online(String name) {
		StandInPlayer player = players.get(name.toLowerCase());
		if (player == null)
			throw new IllegalArgumentException(name + " is not online.");
		return player;
	}

	/** Disables the plugins, last enabled first, and ends the scheduler. */
	public void stop() {
		List<JavaPlugin> enabled = new ArrayList<>(plugins.values());
		Collections.reverse(enabled);
		// Disabling neither cancels a plugin's tasks nor drops its listeners; Bukkit does both
		// when it disables a plugin.
		for (JavaPlugin plugin : enabled)
			plugin.setEnabled(false);
		timer.shutdownNow();
		pool.shutdown();
	}

	public JavaPlugin getPlugin(String name) {
		return plugins.get(name);
	}

	/** The player comes online (PlayerJoinEvent); a player who joined before keeps op and nodes. */
	public StandInPlayer join(String name) {
		StandInPlayer player = players.computeIfAbsent(name.toLowerCase(),
				key -> new StandInPlayer(this, name, StandInPlayer.offlineUuid(name)));
		callEvent(new PlayerJoinEvent(player));
		return player;
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public Collection<StandInPlayer> getOnlinePlayers() {
		return players.values();
	}

	public OfflinePlayer getOfflinePlayer(String name) {
		OfflinePlayer player = players.get(name.toLowerCase());
		return player != null ? player : new StandInPlayer(this, name, StandInPlayer.offlineUuid(name));
	}

	public OfflinePlayer getOfflinePlayer(UUID uuid) {
		for (StandInPlayer player : players.values())
			if (player.getUniqueId().equals(uuid))
				return player;
		return new StandInPlayer(this, null, uuid);
	}

	public boolean isPrimaryThread() {
		return Thread.currentThread() == primaryThread;
	}

	/** Runs a command line, such as "token give Steve 5", as sender. */
	public void dispatch(CommandSender sender, String line) {
		String[] words = line.split(" ");
		PluginCommand command = command(words[0]);
		if (command == null || command.getExecutor() == null)
			sender.sendMessage("Unknown command " + words[0] + ".");
		else
			command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	/** The completions for a partly typed command line, such as "token g". */
	public List<String> tab(CommandSender sender, String line) {
		String[] words = line.split(" ", -1);
		PluginCommand command = command(words[0]);
		// No completer gives an empty list here; Bukkit's PluginCommand falls back to matching
		// online player names, also when the completer returns null.
		if (command == null || command.getTabCompleter() == null)
			return List.of();
		return command.getTabCompleter().onTabComplete(sender, command, words[0],
				Arrays.copyOfRange(words, 1, words.length));
	}

	private PluginCommand command(String label) {
		for (JavaPlugin plugin : plugins.values())
			if (plugin.isEnabled() && plugin.getCommand(label) != null)
				return plugin.getCommand(label);
		return null;
	}

	void print(String message) {
		String line = message.replaceAll("\u00a7.", "");
		synchronized (messages) {
			messages.add(line);
			messages.notifyAll();
		}
		System.out.println(line);
	}

	/** Takes the first message printed that contains text, waiting for it up to seconds. */
	public String waitFor(String text, long seconds) throws InterruptedException {
		long end = System.currentTimeMillis() + seconds * 1000;
		synchronized (messages) {
			for (long left = seconds * 1000; left > 0; left = end - System.currentTimeMillis()) {
				for (Iterator<String> it = messages.iterator(); it.hasNext();) {
					String message = it.next();
					if (message.contains(text)) {
						it.remove();
						return message;
					}
				}
				messages.wait(left);
			}
		}
		throw new IllegalStateException("No message containing: " + text);
	}

	/** Waits, up to 10 s, until no task but the timers is queued or running. */
	public void awaitTasks() throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (tasks.stream().anyMatch(t -> !(t.future instanceof ScheduledFuture) && !t.future.isDone())
				&& System.currentTimeMillis() < end)
			Thread.sleep(10);
	}

	public long pendingTasks(Plugin plugin) {
		return tasks.stream().filter(t -> t.owner == plugin && !t.future.isDone()).count();
	}

	@Override
	public boolean isPluginEnabled(String name) {
		JavaPlugin plugin = plugins.get(name);
		return plugin != null && plugin.isEnabled();
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.add(listener);
	}

	/** Refuses, as Bukkit does, a synchronous event off the server thread and an asynchronous one on it. */
	@Override
	public void callEvent(Event event) {
		if (event.isAsynchronous() == isPrimaryThread())
			throw new IllegalStateException(event.getClass().getSimpleName()
					+ (event.isAsynchronous() ? " cannot be triggered asynchronously from the server thread."
							: " may only be triggered synchronously."));
		// Handlers run in listener registration order, then in getDeclaredMethods order, with no
		// priorities; handlers inherited from a superclass are not found, unlike Bukkit.
		for (Listener listener : listeners)
			for (Method method : listener.getClass().getDeclaredMethods())
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
						&& method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.setAccessible(true);
						method.invoke(listener, event);
					} catch (ReflectiveOperationException e) {
						e.printStackTrace();
					}
				}
	}

	@Override
	public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
		// Priority and owner are ignored and a later provider replaces the earlier; Bukkit keeps
		// them all and load returns the highest priority.
		services.put(service, provider);
	}

	@Override
	public <T> T load(Class<T> service) {
		return service.cast(services.get(service));
	}

	@Override
	public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
		return track(plugin, pool.submit(logged(task)));
	}

	@Override
	public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
		Runnable run = logged(task);
		// A period of 0 or less makes scheduleAtFixedRate throw IllegalArgumentException; Bukkit
		// runs a period of 0 every tick and a negative one once.
		return track(plugin, timer.scheduleAtFixedRate(() -> pool.execute(run), delay * 50, period * 50,
				TimeUnit.MILLISECONDS));
	}

	@Override
	public void cancelTasks(Plugin plugin) {
		for (Task task : tasks)
			if (task.owner == plugin)
				task.future.cancel(false);
	}

	private Task track(Plugin plugin, Future<?> future) {
		tasks.removeIf(task -> task.future.isDone());
		Task task = new Task(plugin, future);
		tasks.add(task);
		return task;
	}

	private static Runnable logged(Runnable task) {
		return () -> {
			try {
				task.run();
			} catch (RuntimeException | Error e) {
				e.printStackTrace();
			}
		};
	}

	private static Thread daemon(Runnable runnable) {
		Thread thread = new Thread(runnable);
		thread.setDaemon(true);
		return thread;
	}
}
