// Stand-in for the Bukkit API, not the real one: anything in a world that can strike or be struck.
package org.bukkit.entity;

public abstract class Entity {
}
