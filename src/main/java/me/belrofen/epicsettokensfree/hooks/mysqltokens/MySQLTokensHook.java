/*
 * Hooks this plugin into the Tokens plugin when init runs. The Tokens singleton's field named api
 * is swapped through reflection for an EpicMySqlTokensApi. That API is built on the Tokens
 * instance, so its async tasks and warnings run under Tokens. The Tokens "tokens" command is then
 * swapped with this plugin's "token" command through CommonUtils.swapCommands.
 */
package me.belrofen.epicsettokensfree.hooks.mysqltokens;

import com.google.inject.Inject;

import java.lang.reflect.Field;

import me.belrofen.epicsettokensfree.EpicSetTokensFree;
import me.belrofen.epicsettokensfree.utils.CommonUtils;
import me.bukkit.mTokens.Inkzzz.Tokens;

import org.bukkit.Bukkit;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;

public class MySQLTokensHook {

    /**
     * Injected by Guice, so it must be set before init reads it.
     */
    @Inject
    private EpicSetTokensFree plugin;

    public void init() {
        ConsoleCommandSender console = Bukkit.getConsoleSender();
        console.sendMessage(CommonUtils.chat("&a[EpicSet-TokensFree] >&eFound MySQL-Tokens. &rInjecting API & Commands."));
        Tokens instance = Tokens.getInstance();
        // replace MySQL-Tokens' own api instance with ours via reflection
        for (Field field : Tokens.class.getDeclaredFields()) {
            // The name match ignores case, so a field called api, API or Api is replaced.
            if (field.getName().equalsIgnoreCase("api")) {
                try {
                    field.setAccessible(true);
                    field.set(instance, new EpicMySqlTokensApi(instance));
                    // Accessibility is reset after the set, and a failed set leaves the previous
                    // api value in place.
                    field.setAccessible(false);
                } catch (IllegalArgumentException | IllegalAccessException e) {
                }
            }
        }
        PluginCommand epicCommand = plugin.getCommand("token");
        PluginCommand oldCommand = instance.getCommand("tokens");
        CommonUtils.swapCommands(oldCommand, epicCommand);
    }
}
