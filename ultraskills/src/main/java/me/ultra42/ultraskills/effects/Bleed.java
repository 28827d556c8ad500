package me.ultra42.ultraskills.effects;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Set;
import java.util.UUID;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.utilities.DebugUtility;
import me.ultra42.ultraskills.utilities.PersistentDataUtility;

import org.bukkit.Color;
import org.bukkit.Particle;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * Bleed deals damage over time. Its stack count lives in the entity's persistent data under
 * "bleedStacks", so it can be read and changed from anywhere.
 */
public class Bleed extends Effect {
    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new Bleed(), p);
    }

    /**
     * Mobs of these types never bleed. For them bleedEntity returns before any task starts or any
     * stacks are added.
     */
    public static Set<EntityType> noBloodMobs = EnumSet.of(EntityType.SKELETON, EntityType.WITHER_SKELETON, EntityType.WITHER, EntityType.SKELETON_HORSE, EntityType.STRAY);

    /** Each bleeding entity's task; a stopped server or plug-in cancels it, while the stacks stay. */
    static HashMap<UUID, BukkitTask> bleed_tasks = new HashMap<>();

    @SuppressWarnings("ConstantConditions")
    public static void bleedEntity(LivingEntity entity, int strength) {
        if (noBloodMobs.contains(entity.getType())) { return; }
        // A repeating task starts only when the entity has none running. Calling this on an entity
        // that is already bleeding just adds stacks to the task that is running.
        if (!bleed_tasks.containsKey(entity.getUniqueId()) || bleed_tasks.get(entity.getUniqueId()).isCancelled()) {
            // Hasn't been bleeding; needs start task
            bleed_tasks.put(entity.getUniqueId(), new BukkitRunnable() {
                public void run() {
                    // The task stops itself once the stacks reach zero or the entity dies, and it
                    // resets the count to 0; the next bleedEntity starts a new task.
                    if (getBleedStacks(entity) <= 0 || entity.isDead()) {
                        setBleedStacks(entity, 0);
                        bleed_tasks.remove(entity.getUniqueId());
                        cancel();
                    } else {
                        int bleed_stacks = getBleedStacks(entity);
                        DebugUtility.consoleMessage("Bleed x" + bleed_stacks + " on " + entity.getType(), 4);
                        // Each tick deals damage equal to the stack count and then drops one
                        // stack. Strength 3 deals 3 + 2 + 1 = 6 damage over three seconds.
                        entity.damage(1.0 * bleed_stacks);
                        emitParticles(entity, bleed_stacks);
                        setBleedStacks(entity, bleed_stacks - 1);
                    }
                }
            }.runTaskTimer(UltraSkills.getPlugin(), 20, 20));
        }
        // Stacks are added after the task is scheduled. The task does not run until 20 ticks
        // later, so it always sees the new count.
        addBleedStacks(entity,strength);
    }

    public static void setBleedStacks(LivingEntity entity, int i) {
        PersistentDataUtility.store(entity, "bleedStacks", i);
    }

    public static void addBleedStacks(LivingEntity entity, int i) {
        int current_stacks = PersistentDataUtility.readInt(entity, "bleedStacks");
        PersistentDataUtility.store(entity, "bleedStacks", current_stacks + i);
    }

    public static int getBleedStacks(LivingEntity entity) {
        return PersistentDataUtility.readInt(entity,"bleedStacks", 0);
    }

    public static void emitParticles(LivingEntity l, int multiplier) {
        Particle.DustOptions dustOptions = new Particle.DustOptions(Color.RED, 1);
        // The particle count grows with the stacks: 5 per stack.
        l.getWorld().spawnParticle(Particle.REDSTONE, l.getEyeLocation().subtract(0, 0.5, 0), 5*multiplier, 0.5, 0.5, 0.5, 0.1, dustOptions);
    }
}
