// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

public class World {
    public final String name;
    public final List<String> particles = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    /**
     * Only prints here; no blocks break and nobody is harmed.
     */
    public void createExplosion(Location at, float power, boolean fire) {
        System.out.println("[" + name + "] explosion at " + at);
    }

    public void spawnParticle(Particle particle, Location at, int count, double dx, double dy, double dz, double speed) {
        particles.add(particle + " " + at + " " + count);
    }
}
