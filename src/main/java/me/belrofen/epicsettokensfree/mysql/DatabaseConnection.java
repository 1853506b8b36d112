/*
 * Keeps a JDBC URL and credentials and reads or writes rows of the tokens table, one row per
 * player UUID, holding a name and a count. The constructor makes sure the table exists.
 * getPlayerData with a Player falls back to inserting a zero row when the UUID lookup gives null.
 * setPlayerData only updates a row that already exists. Each method gets its own connection from
 * open() and closes it with try-with-resources.
 */
package me.belrofen.epicsettokensfree.mysql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import me.belrofen.epicsettokensfree.api.data.TokenData;
import me.belrofen.epicsettokensfree.data.EpicTokenData;

import org.bukkit.entity.Player;

/**
 * Opens a JDBC connection for each call, since calls come from many async tasks at once. A failed
 * query is logged and reads as null.
 */
public class DatabaseConnection {

    /**
     * The UUID in its 36-character text form is the primary key, so a player has at most one row.
     */
    private static final String SCHEMA = "CREATE TABLE IF NOT EXISTS tokens (uuid VARCHAR(36) NOT NULL PRIMARY KEY, "
            + "name VARCHAR(16) NOT NULL, tokens INT NOT NULL DEFAULT 0)";

    private static final Logger LOGGER = Logger.getLogger(DatabaseConnection.class.getName());

    private String url;
    private String userName;
    private String password;

    public DatabaseConnection(String url, String userName, String password) {
        this.url = url;
        this.userName = userName;
        this.password = password;
        // A failure here is only logged and the constructor still returns normally, so a bad URL
        // or login shows up again as logged errors on later calls.
        try (Connection connection = open(); PreparedStatement statement = connection.prepareStatement(SCHEMA)) {
            statement.execute();
        } catch (SQLException e) {
            LOGGER.log(Level.SEVERE, "Could not make the tokens table", e);
        }
    }

    private Connection open() throws SQLException {
        return DriverManager.getConnection(url, userName, password);
    }

    /**
     * A player with no row gets one with 0 tokens.
     */
    public EpicTokenData getPlayerData(Player player, boolean cached) {
        // Null here means either that there is no row or that the read failed; both cases lead to
        // the insert below.
        EpicTokenData data = getPlayerData(player.getUniqueId(), cached);
        if (data != null)
            return data;
        try (Connection connection = open();
                PreparedStatement statement = connection.prepareStatement("INSERT INTO tokens (uuid, name, tokens) VALUES (?, ?, 0)")) {
            statement.setString(1, player.getUniqueId().toString());
            statement.setString(2, player.getName());
            statement.executeUpdate();
            // The returned object carries the name and the 0 just written; the row is not read
            // back.
            return new EpicTokenData(player.getUniqueId(), player.getName(), 0, cached);
        } catch (SQLException e) {
            LOGGER.log(Level.SEVERE, "Could not add " + player.getName(), e);
            return null;
        }
    }

    /**
     * Null when the player has no row.
     */
    public EpicTokenData getPlayerData(UUID playerUuid, boolean cached) {
        try (Connection connection = open();
                PreparedStatement statement = connection.prepareStatement("SELECT name, tokens FROM tokens WHERE uuid = ?")) {
            statement.setString(1, playerUuid.toString());
            try (ResultSet result = statement.executeQuery()) {
                // When no row has this UUID, the method returns null, and the Player overload then
                // inserts a row.
                if (!result.next())
                    return null;
                // The returned name is the stored one, which can differ from the player's current
                // name, because only the insert writes the name.
                return new EpicTokenData(playerUuid, result.getString("name"), result.getInt("tokens"), cached);
            }
        } catch (SQLException e) {
            LOGGER.log(Level.SEVERE, "Could not read " + playerUuid, e);
            return null;
        }
    }

    public void setPlayerData(TokenData data) {
        try (Connection connection = open();
                PreparedStatement statement = connection.prepareStatement("UPDATE tokens SET tokens = ? WHERE uuid = ?")) {
            // Only the count is written. When no row matches the UUID, executeUpdate changes
            // nothing and no error is raised.
            statement.setInt(1, data.getTokens());
            statement.setString(2, data.getUuid().toString());
            statement.executeUpdate();
        } catch (SQLException e) {
            LOGGER.log(Level.SEVERE, "Could not store " + data.getPlayerName(), e);
        }
    }
}
