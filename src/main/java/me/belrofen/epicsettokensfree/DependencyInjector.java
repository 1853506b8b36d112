/*
 * Guice module that builds its own injector from these bindings and lets the plugin fill @Inject
 * fields on objects it creates itself. The plugin and one MySqlManager are bound as fixed
 * instances, and TokensManager requests resolve to that same MySqlManager.
 */
package me.belrofen.epicsettokensfree;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;

import me.belrofen.epicsettokensfree.api.managers.TokensManager;
import me.belrofen.epicsettokensfree.mysql.MySqlManager;

public class DependencyInjector extends AbstractModule {

	private EpicSetTokensFree plugin;
	private Injector injector;

	public DependencyInjector(EpicSetTokensFree plugin) {
		this.plugin = plugin;
		// createInjector runs configure(), so plugin has to be assigned before this line.
		this.injector = Guice.createInjector(this);
	}

	public void injectMembers(Object object) {
		injector.injectMembers(object);
	}

	@Override
	protected void configure() {
		bind(EpicSetTokensFree.class).toInstance(plugin);
		bind(TokensManager.class).to(MySqlManager.class);
		bind(MySqlManager.class).toInstance(new MySqlManager());
	}

}
