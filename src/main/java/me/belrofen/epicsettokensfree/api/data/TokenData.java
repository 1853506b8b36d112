/*
 * Per-player token record with name, UUID and a token count that can be read and changed.
 */
package me.belrofen.epicsettokensfree.api.data;

import java.util.UUID;

public interface TokenData {

	public String getPlayerName();

	public UUID getUuid();

	public int getTokens();

	public void setTokens(int tokens);
}
