/*
 * Service contract that other plugins look up to reach the token store through a TokensManager.
 */
package me.belrofen.epicsettokensfree.api;

import me.belrofen.epicsettokensfree.api.managers.TokensManager;

public interface TokensApi {

	TokensManager getTokensManager();

}
