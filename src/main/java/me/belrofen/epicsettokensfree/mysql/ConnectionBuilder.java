/*
 * Collects MySQL connection settings through chained setters and turns them into a
 * DatabaseConnection with a jdbc:mysql URL.
 */
package me.belrofen.epicsettokensfree.mysql;

public class ConnectionBuilder {

    private String hostName;
    private int port;
    private String database;
    private String userName;
    private String password;

    public static ConnectionBuilder create() {
        return new ConnectionBuilder();
    }

    public ConnectionBuilder setHostName(String hostName) {
        this.hostName = hostName;
        return this;
    }

    public ConnectionBuilder setPort(int port) {
        this.port = port;
        return this;
    }

    public ConnectionBuilder setDatabase(String database) {
        this.database = database;
        return this;
    }

    public ConnectionBuilder setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public ConnectionBuilder setPassword(String password) {
        this.password = password;
        return this;
    }

    public DatabaseConnection getConnection() {
        return new DatabaseConnection("jdbc:mysql://" + hostName + ":" + port + "/" + database, userName, password);
    }
}
