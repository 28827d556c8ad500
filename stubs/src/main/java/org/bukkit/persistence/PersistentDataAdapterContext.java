// Part of the stand-in for the Paper server: creates nested containers for data types.
package org.bukkit.persistence;

public interface PersistentDataAdapterContext {
}
