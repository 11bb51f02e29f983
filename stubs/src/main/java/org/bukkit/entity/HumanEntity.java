// Stand-in for the Bukkit API, not the real one: a human in a world, who clicks in and closes inventories.
package org.bukkit.entity;

public abstract class HumanEntity extends Entity {
}
