package me.ultra42.ultraskills.abilities.magic;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;
import me.ultra42.ultraskills.utilities.DebugUtility;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class Medic extends Talent {
    private static String name = "Medic";
    private static String description = "Left Click: heal target player and removes negative debuffs; applies self if no target; overheal to give a health boost (mk2 heal is aoe); applies damage to undead mobs.  " +
            " Right Click: Drain mana to give regeneration to all entities you have healed since beginning this effect.";
    private static String tree = "Magic";
    private static int requiredLevel = 18;
    private static Material icon = Material.RED_DYE;
    private static int slot = 18;
    private static final float mana_cost_per_second = 0.5f;
    /**
     * Never read here; the secondary charges 0.1 per 20-tick run instead.
     */
    private static final float mana_cost_per_tick = 0.025f;

    public Medic() {
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(Player p) {
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin p, PluginManager m) { // register events and skill meta
        m.registerEvents(new Medic(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    /**
     * Consume mana from a player's mana pool
     *
     * @param p          the player
     * @param mana_cost  the amount to consume
     * @return true if the mana was consumed, false if not
     */
    private static boolean manaConsume(Player p, float mana_cost) {
        return Mana.manaConsume(p, mana_cost, name);
    }

    /**
     * Cast a secondary spell if isSecondary is true, else cast a primary spell.
     *
     * @param e           the PlayerInteractEvent
     * @param isSecondary if true, then secondary spell, if false, then primary spell
     */
    public static void cast(PlayerInteractEvent e, boolean isSecondary) {
        if (isSecondary) {
            secondary(e);
        } else {
            primary(e);
        }
    }

    public static void primary(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        Entity entity = p.getTargetEntity(100);

        // Mana is charged before any healing, and the caster is healed even when there is no
        // target.
        if (!Mana.manaConsume(p, 3f, name)) { // mana
            p.playSound(p.getLocation(), Sound.BLOCK_REDSTONE_TORCH_BURNOUT, 1.0f, 1.0f);
            return;
        }
        healPlayer(p);

        healEffect(p);

        if (entity instanceof LivingEntity) {
            LivingEntity target_entity = (LivingEntity) entity;
            healPlayer(target_entity);

            healEffect(target_entity);
        }
    }

    public static void secondary(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        // The range of 20 matches the distance at which the running task stops.
        Entity entity = p.getTargetEntity(20);

        // clear effect
        if (p.hasPotionEffect(PotionEffectType.REGENERATION)) {
            p.removePotionEffect(PotionEffectType.REGENERATION);
            p.playSound(p.getLocation(), Sound.BLOCK_BELL_RESONATE, 1.0f, 0.75f);

            // cast
        } else {
            if (entity == null) return;
            if (entity instanceof LivingEntity) {
                LivingEntity target_entity = (LivingEntity) entity;

                // mana
                if (!Mana.manaConsume(p, 0.1f, name)) { // mana
                    p.playSound(p.getLocation(), Sound.BLOCK_REDSTONE_TORCH_BURNOUT, 1.0f, 1.0f);
                    return;
                }

                p.playSound(p.getLocation(), Sound.BLOCK_BELL_RESONATE, 1.0f, 2.5f);

                target_entity.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 20 * 2, 1));
                p.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 20 * 2, 1));

                sendParticlesFromEntityToEntity(p, target_entity, Particle.HEART, 10);

                // The task's only stop condition is here; it ends once the caster's Regeneration
                // is gone, the caster is out of mana, or the distance passes 20.
                BukkitRunnable task = new BukkitRunnable() {
                    @Override
                    public void run() {
                        // stop when out of mana, regen was cleared, or the target is out of range
                        if (!Mana.hasEnoughMana(p, 0.1f) || !p.hasPotionEffect(PotionEffectType.REGENERATION) || p.getLocation().distance(target_entity.getLocation()) > 20) {
                            p.removePotionEffect(PotionEffectType.REGENERATION);
                            target_entity.removePotionEffect(PotionEffectType.REGENERATION);
                            this.cancel();
                            return;
                        }

                        // charge mana each second while either entity is below max health
                        if (target_entity.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue() > target_entity.getHealth() || p.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue() > p.getHealth()) {
                            // The return value is ignored; hasEnoughMana above already gated this
                            // run.
                            Mana.manaConsume(p, 0.1f, name);
                            sendParticlesFromEntityToEntity(p, target_entity, Particle.HEART, 10); // particle effect on use regen
                        }

                        // add regen
                        target_entity.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 20 * 2, 1));
                        p.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 20 * 2, 1));

                        // debugging
                        DebugUtility.consoleMessage(name + " secondary", 4);
                    }
                };

                // The first run is on the next tick, adding to the mana already paid above.
                task.runTaskTimer(UltraSkills.getPlugin(), 0, 20l);
            }
        }
    }

    /**
     * Remove negative potion effects from an entity, and give them Instant Health as well as heart particles
     *
     * @param target_entity the entity to heal
     */
    public static void healPlayer(LivingEntity target_entity) {
        // remove debuffs
        target_entity.removePotionEffect(PotionEffectType.SLOW);
        target_entity.removePotionEffect(PotionEffectType.POISON);
        target_entity.removePotionEffect(PotionEffectType.WITHER);
        target_entity.removePotionEffect(PotionEffectType.HUNGER);
        target_entity.removePotionEffect(PotionEffectType.SLOW_DIGGING);
        target_entity.removePotionEffect(PotionEffectType.BLINDNESS);
        target_entity.removePotionEffect(PotionEffectType.CONFUSION);
        target_entity.removePotionEffect(PotionEffectType.WEAKNESS);

        // give the player health + effect
        target_entity.addPotionEffect(new PotionEffect(PotionEffectType.HEAL, 1, 1));
        target_entity.getWorld().playSound(target_entity.getLocation(),Sound.BLOCK_BELL_RESONATE, 1.0f, 2.5f);
        target_entity.getWorld().spawnParticle(Particle.HEART, target_entity.getEyeLocation(), 10, 0.5, 0.5, 0.5, 0.1);
    }

    /**
     * Display particle effects traveling from one entity to another
     *
     * @param from     the entity to send particles from
     * @param to       the entity to send particles to
     * @param particle the particle effect
     * @param count    the amount of particles to draw infront of the player
     */
    public static void sendParticlesFromEntityToEntity(Entity from, Entity to, Particle particle, int count) {
        Location fromLoc = from.getLocation();
        Location toLoc = to.getLocation();

        // calculate the difference between the two entities
        double xDiff = toLoc.getX() - fromLoc.getX();
        double yDiff = toLoc.getY() - fromLoc.getY();
        double zDiff = toLoc.getZ() - fromLoc.getZ();

        // send particles in a loop
        for (int i = 0; i < count; i++) {
            // i runs to count - 1, so the particles stop one step short of the target. Example:
            // count 10 places them at 0% to 90% of the way.
            double x = fromLoc.getX() + xDiff * i / count;
            double y = fromLoc.getY() + yDiff * i / count;
            double z = fromLoc.getZ() + zDiff * i / count;

            from.getWorld().spawnParticle(particle, x, y, z, 1);
        }
    }

    /**
     * Give health particle effects to an entity localized around their eye location
     *
     * @param l the entity to display the effect on
     */
    public static void healEffect(LivingEntity l) {
        l.getWorld().spawnParticle(Particle.HEART, l.getEyeLocation(), 5, 0.5, 0.5, 0.5, 0.1);
    }
}
