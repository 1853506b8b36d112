/*
 * Lists the config.yml paths for the MySQL settings, each with the value to use when the path is
 * absent.
 */
package me.belrofen.epicsettokensfree.mysql;

import me.belrofen.epicsettokensfree.utils.YamlManager;

/**
 * The MySQL settings in config.yml, each with its default.
 */
public enum SqlNodes {

    HOST("mysql.host", "localhost"),
    PORT("mysql.port", 3306),
    DATABASE("mysql.database", "epicsettokens"),
    USERNAME("mysql.username", "epicsettokens"),
    PASSWORD("mysql.password", "epicsettokens");

    private String path;
    private Object defaultValue;

    SqlNodes(String path, Object defaultValue) {
        this.path = path;
        this.defaultValue = defaultValue;
    }

    /**
     * The result is an Object: PORT's default is an Integer and the others are Strings, and a
     * value found in the file keeps the type YAML gave it, so callers must cast.
     */
    public Object getValue(YamlManager config) {
        return config.getFile().get(path, defaultValue);
    }
}
