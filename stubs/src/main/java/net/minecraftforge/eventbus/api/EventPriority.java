// Stand-in of the Forge host: listener priorities, delivered in declaration order (HIGHEST first).
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
