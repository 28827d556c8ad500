/*
 * Runs a two-cast talent built around a soul counter kept in the player's persistent data. The
 * secondary cast marks a living target with wither and slowness, then polls it until it dies or
 * the mark fades. A death plays a particle trail from the body to the caster, then heals the
 * caster or gives saturation, and adds one soul. The primary cast spends souls to spawn a charmed
 * undead mob. The mob is rolled from a table chosen by the dimension, whose values are soul costs.
 * register must have run first, because the tables start empty.
 */
package me.ultra42.ultraskills.abilities.magic;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.effects.Charm;
import me.ultra42.ultraskills.utilities.AbilityManager;
import me.ultra42.ultraskills.utilities.DebugUtility;
import me.ultra42.ultraskills.utilities.PersistentDataUtility;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.RayTraceResult;

public class Necromancy extends Talent
{
    private static String name = "Necromancy";
    private static String description = "Right Click: Apply a death mark which withers and weakens the target; if the target dies, you absorb their life force, healing for half their max health. Overflows into temporary extra health. " +
            "  Left Click: Expend souls to spawn undead mobs to fight for you.";
    private static String tree = "Magic";
    private static int requiredLevel = 42;
    private static Material icon = Material.WITHER_ROSE;
    private static int slot = 42;

    public Necromancy()
    {
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(Player p)
    {
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin plugin, PluginManager manager)
    {
        manager.registerEvents(new Necromancy(), plugin);
        // Records the metadata for skill listings, then fills the mob tables; until
        // populateUndeadEntities has run, primary cannot roll a mob, since rollMob on an empty map
        // throws from nextInt(0).
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
        populateUndeadEntities();
    }

    private static float mana_cost = 0.5f;

    public static void cast(PlayerInteractEvent e,  boolean isSecondary)
    {
        // The cooldown is set before either branch runs, so it applies even when the cast is then
        // refused for lack of souls or mana.
        AbilityManager.putCooldown(e.getPlayer(), name, 50);
        if (isSecondary) secondary(e);
        else primary(e);
    }

    public static void primary(PlayerInteractEvent e)
    {
        Player p = e.getPlayer();

        //Logic for consuming a soul
        if (PersistentDataUtility.readInt(p, "souls", 0) <= 1)
        {
            // Reached when the count is 1 or less; the cheapest entry in every table costs 2, so
            // any count that gets past this check can pay for some mob.
            p.playSound(p.getLocation(), Sound.BLOCK_REDSTONE_TORCH_BURNOUT, 1, 1);
            p.sendMessage("You have no souls to use.");
            return;
        }

        // Looks up to 20 blocks for a block; if none is hit, nothing spawns and no souls are
        // spent.
        RayTraceResult result = p.rayTraceBlocks(20);

        if (result != null && result.getHitBlock() != null)
        {
            Block target_block = result.getHitBlock();
            BlockFace face = result.getHitBlockFace();
            assert face != null;
            // Taking the neighbouring block across the hit face puts the mob in the open space in
            // front of the surface looked at, e.g. on top of a floor block.
            Location spawn_spot = target_block.getRelative(face).getLocation();

            int souls = PersistentDataUtility.readInt(p, "souls", 0);
            // The dimension picks which table is rolled; any other environment falls back to the
            // full table.
            if (p.getWorld().getEnvironment() == World.Environment.NORMAL)
            {
                summonMob(spawn_spot, rollMob(overWorldUndead, souls), p, souls);
            }
            else if (p.getWorld().getEnvironment() == World.Environment.NETHER)
            {
                summonMob(spawn_spot, rollMob(netherUndead, souls), p, souls);
            }
            else if (p.getWorld().getEnvironment() == World.Environment.THE_END)
            {
                summonMob(spawn_spot, rollMob(endUndead, souls), p, souls);
            }
            else
            {
                summonMob(spawn_spot, rollMob(undeadEntities, souls), p, souls);
            }
        }
    }

    public static void secondary(PlayerInteractEvent e)
    {
        Player p = e.getPlayer();
        // Only entities within 40 blocks count; a target already withering is skipped, which keeps
        // each target to one mark and one tracking task.
        Entity entity = p.getTargetEntity(40);
        if (entity == null) return;
        if (!(entity instanceof LivingEntity) || ((LivingEntity) entity).hasPotionEffect(PotionEffectType.WITHER)) return;
        LivingEntity target_entity = (LivingEntity) entity;

        //mana costs 0.1 per point of the target's max health
        if (!Mana.manaConsume(p, 0.1f * (float) target_entity.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue(), name))
        {
            // Reached when Mana.manaConsume refuses the cost, e.g. 2.0 for a 20-health target; the
            // target then gets no mark.
            p.playSound(p.getLocation(), Sound.BLOCK_REDSTONE_TORCH_BURNOUT, 1, 1);
            return;
        }
        p.playSound(p.getLocation(), Sound.ENTITY_HUSK_CONVERTED_TO_ZOMBIE, 1, 0.8f);

        //implementing death mark here
        target_entity.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 1200, 1));
        // Wither at amplifier 1 and Slowness at amplifier 0, each for 1200 ticks (60 s at 20 ticks
        // per second); the tracking task below ends once the wither wears off.
        target_entity.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 1200, 0));

        // The target's UUID is stored on the caster under charm-target only when Charm.checkCharm
        // is false for it.
        if (!Charm.checkCharm(target_entity)) PersistentDataUtility.store(p, "charm-target", target_entity.getUniqueId().toString());

        // Starts one tick later and repeats every 4 ticks; death is tested before the wither, so a
        // target that dies while marked yields its soul whatever killed it, while a mark that
        // wears off ends the task with no reward.
        new BukkitRunnable()
        {
            public void run()
            {
                if (target_entity.isDead())
                {
                    // The particle count is a quarter of the victim's max health, rounded, e.g. 20
                    // health gives 5.
                    int count = (int) Math.round(target_entity.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue() / 4);
                    soulAbsorbEffects(target_entity, p, Particle.SOUL, count);
                    cancel();
                }
                else if (!target_entity.hasPotionEffect(PotionEffectType.WITHER))
                {
                    cancel();
                }
                else
                {
                    target_entity.getWorld().spawnParticle(Particle.SMOKE_NORMAL, target_entity.getEyeLocation(), 10, 0.5, 0.5, 0.5, 0.1);
                }
                DebugUtility.consoleMessage(name);
            }
        }.runTaskTimer(UltraSkills.getPlugin(), 1, 4);
    }

    public static void soulAbsorbEffects(LivingEntity from, Player to, Particle particle, int count)
    {
        // The start point is taken once, so the trail begins where the victim died while its end
        // follows the caster as they move.
        final Location start = from.getLocation();
        // A victim with no death sound yields no trail, no healing and no soul.
        if (from.getDeathSound() == null) return;
        to.playSound(to.getLocation(), from.getDeathSound(), 0.65f, 0.8f);

        new BukkitRunnable()
        {
            // t is the share of the path covered; adding 0.025 per tick takes about 40 ticks,
            // roughly 2 seconds, to pass 1.
            double t = 0;
            public void run()
            {
                t += 0.025;
                if (t > 1)
                {
                    to.playSound(to.getLocation(), Sound.ENTITY_ZOMBIE_VILLAGER_CONVERTED, 1, 0.8f);
                    // At full health the reward becomes saturation instead of healing.
                    if (to.getHealth() >= Objects.requireNonNull(to.getAttribute(Attribute.GENERIC_MAX_HEALTH)).getValue())
                    {
                        // The saturation lasts 1 tick at an amplifier of a quarter of the victim's
                        // max health, e.g. 5 for a 20-health victim.
                        to.addPotionEffect(
                                new PotionEffect(PotionEffectType.SATURATION, 1, (int) Math.round(from.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue() / 4)));
                    }
                    else if (!to.isDead())
                    {
                        // Heals half the victim's max health, up to the caster's own max health.
                        to.setHealth(Math.min(to.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue(),
                                to.getHealth() + from.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue() / 2));
                    }
                    // The soul is added whether or not healing happened, including when the caster
                    // is dead.
                    int souls = PersistentDataUtility.readInt(to, "souls", 0);
                    PersistentDataUtility.store(to, "souls", souls + 1);
                    // Integer division shows the message only when the count crosses a multiple of
                    // ten, e.g. 9 to 10 or 19 to 20, but not 10 to 11.
                    if ((souls + 1)/10 != souls/10) to.sendMessage("Absorbed " + from.getType() + ". You have " + (souls + 1) + " souls.");
                    cancel();
                    return;
                }

                // Linear interpolation between the fixed start and the caster's current position;
                // at t = 0.5 the point is halfway.
                double x = start.getX() + ((to.getLocation().getX() - start.getX()) * t);
                double y = start.getY() + ((to.getLocation().getY() - start.getY()) * t);
                double z = start.getZ() + ((to.getLocation().getZ() - start.getZ()) * t);

                // Truncating to whole block coordinates snaps each puff to a block corner, so the
                // trail advances in block steps.
                Location soul_location = to.getWorld().getBlockAt((int) x, (int) y, (int) z).getLocation();
                start.getWorld().spawnParticle(particle, soul_location, count, 0.5, 0.5, 0.5, 0.1);
                to.playSound(soul_location, Sound.ENTITY_VEX_DEATH, 0.6f, 0.8f);
                DebugUtility.consoleMessage(name);
            }
        }.runTaskTimer(UltraSkills.getPlugin(), 0, 1);
    }

    /**
     * Soul cost for each summonable type; summonMob always takes costs from here, and it doubles
     * as the table for environments other than the three named ones. Each dimension table holds a
     * subset of these types at the same costs, so a rolled type always has a cost here.
     */
    public static HashMap<EntityType, Integer> undeadEntities = new HashMap<>();
    public static HashMap<EntityType, Integer> overWorldUndead = new HashMap<>(), netherUndead = new HashMap<>(), endUndead = new HashMap<>();

    public static void populateUndeadEntities()
    {
        undeadEntities.put(EntityType.ZOMBIE, 2);
        undeadEntities.put(EntityType.DROWNED, 2);
        undeadEntities.put(EntityType.HUSK, 2);
        undeadEntities.put(EntityType.ZOMBIE_VILLAGER, 2);
        undeadEntities.put(EntityType.SKELETON, 2);
        undeadEntities.put(EntityType.STRAY, 3);
        undeadEntities.put(EntityType.WITHER_SKELETON, 6);
        undeadEntities.put(EntityType.ZOMBIFIED_PIGLIN, 2);
        undeadEntities.put(EntityType.PHANTOM, 6);
        undeadEntities.put(EntityType.ZOGLIN, 8);
        undeadEntities.put(EntityType.ZOMBIE_HORSE, 4);
        undeadEntities.put(EntityType.SKELETON_HORSE, 4);

        overWorldUndead.put(EntityType.ZOMBIE, 2);
        overWorldUndead.put(EntityType.DROWNED, 2);
        overWorldUndead.put(EntityType.HUSK, 2);
        overWorldUndead.put(EntityType.ZOMBIE_VILLAGER, 2);
        overWorldUndead.put(EntityType.SKELETON, 2);
        overWorldUndead.put(EntityType.STRAY, 3);
        overWorldUndead.put(EntityType.PHANTOM, 6);
        overWorldUndead.put(EntityType.ZOMBIE_HORSE, 4);
        overWorldUndead.put(EntityType.SKELETON_HORSE, 4);

        netherUndead.put(EntityType.SKELETON, 2);
        netherUndead.put(EntityType.SKELETON_HORSE, 4);
        netherUndead.put(EntityType.WITHER_SKELETON, 6);
        netherUndead.put(EntityType.ZOMBIFIED_PIGLIN, 2);
        netherUndead.put(EntityType.ZOGLIN, 8);

        endUndead.put(EntityType.ZOMBIE_VILLAGER, 2);
        endUndead.put(EntityType.ZOMBIE_HORSE, 4);
        endUndead.put(EntityType.PHANTOM, 6);
    }

    /**
     * Spawns the mob and deducts its cost from the count passed in, which primary read before the
     * roll. It then charms the mob to the caster for 20 * 60 * 10 = 12000 ticks, ten minutes.
     */
    public static void summonMob(Location location, EntityType entityType, Player source, int souls)
    {
        Mob summon = (Mob) location.getWorld().spawnEntity(location, entityType);
        PersistentDataUtility.store(source, "souls", souls - undeadEntities.get(summon.getType()));
        Charm.charmEntity(summon, 20 * 60 * 10, source);
        if (summon.getType().equals(EntityType.SKELETON_HORSE))
        {
            // Each horse summon also gets a rider charmed for the same time; the rider costs no
            // souls.
            Mob rider = (Mob) location.getWorld().spawnEntity(location, EntityType.SKELETON);
            Charm.charmEntity(rider, 20 * 60 * 10, source);
            summon.addPassenger(rider);
        }

        if (summon.getType().equals(EntityType.ZOMBIE_HORSE))
        {
            Mob rider = (Mob) location.getWorld().spawnEntity(location, EntityType.ZOMBIE_VILLAGER);
            Charm.charmEntity(rider, 20 * 60 * 10, source);
            summon.addPassenger(rider);
        }
    }

    /**
     * Picks a uniformly random index and walks the map's iteration order to reach it; an entry
     * costing more than the souls triggers a fresh roll. primary calls this only with at least 2
     * souls, and each table has a cost-2 entry, so the rerolls end once an affordable entry comes
     * up.
     */
    public static EntityType rollMob (HashMap<EntityType, Integer> mob_set, int souls)
    {
        Random random = new Random();
        int randomIndex = random.nextInt(mob_set.size());
        int i = 0;

        for (Map.Entry<EntityType, Integer> entry : mob_set.entrySet())
        {
            if (i == randomIndex)
            {
                if (entry.getValue() > souls)
                {
                    return rollMob(mob_set, souls);
                }
                else
                {
                    return entry.getKey();
                }
            }
            i++;
        }

        return null;
    }

}
