/*
 * Magic talent with two casts picked by cast: the primary slows a targeted living entity and
 * refunds more mana than it spends, the secondary spends mana and grants a movement effect chosen
 * from the player's current motion. Both pay through Mana.manaConsume under the talent's name and
 * play a redstone-torch burnout sound when payment is refused. getBlocksInAir measures the drop
 * below the player so slow falling is granted only well above ground. The static fields feed both
 * the constructor and SkillMeta.
 */
package me.ultra42.ultraskills.abilities.magic;

import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Catalyst extends Talent {

    private static String name = "Catalyst";
    private static String description = "Left Click: Cast on an entity to apply slowness and gain mana for doing so. Does not work on targets that already have slowness." +
            "   Right Click: Cast to augment your movement; gain levitation if jumping, slow falling if falling, jump boost if crouching, dolphin's grace if swimming, propulsion if flying.";
    private static String tree = "Magic";
    private static int requiredLevel = 23;
    private static Material icon = Material.FIREWORK_ROCKET;
    private static int slot = 23;

    public Catalyst() {
        super(name, description,  tree,
                requiredLevel);
    }

    public static boolean hasAbility(Player p){
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new Catalyst(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    private static boolean manaConsume(Player p, float mana_cost){
        return Mana.manaConsume(p, mana_cost, name);
    }

    private static float mana_cost_per_second =  0.5f;
    /**
     * 0.5 per second spread over 20 ticks gives 0.025 per tick.
     */
    private static float mana_cost_per_tick = mana_cost_per_second / 20;

    public static void cast(PlayerInteractEvent e, boolean isSecondary) {
        if(isSecondary) {
            secondary(e);
        }
        else {
            primary(e);
        }
    }

    public static void primary(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        // Looks for an entity up to 100 blocks along the player's view; finding none, or a
        // non-living one, ends the cast without spending mana.
        Entity entity = p.getTargetEntity(100);
        if (entity == null) {
            return;
        }
        else if (entity instanceof LivingEntity target_entity) {
            // Already-slowed targets are skipped before paying, so repeated casts on one target
            // cost nothing until its slowness ends.
            if(target_entity.hasPotionEffect(PotionEffectType.SLOW)){
                return;
            }
            else {
                if (!Mana.manaConsume(p, 1f, name)) {
                    p.playSound(p.getLocation(), Sound.BLOCK_REDSTONE_TORCH_BURNOUT, 1, 1);
                    return;
                }
                else {
                    // 300 ticks is 15 seconds; amplifier 1 is Slowness II.
                    target_entity.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 300, 1));
                    p.playSound(p.getLocation(), Sound.WEATHER_RAIN, 1, 1);
                    // Getting 5 after paying 1 leaves the caster 4 mana ahead per successful cast.
                    Mana.giveMana(p, 5);
                }
            }
        }
    }

    public static void secondary(PlayerInteractEvent e){
        Player p = e.getPlayer();
        // Mana is paid before the motion checks, so a cast that matches none of the branches below
        // still costs 1.
        if (!Mana.manaConsume(p, 1f, name)) {
            p.playSound(p.getLocation(), Sound.BLOCK_REDSTONE_TORCH_BURNOUT, 1, 1);
            return;
        }
        else {
            // Sprinting is tested on its own, so a sprinting player can get Speed as well as one
            // effect from the chain below, where swimming wins over gliding, gliding over rising
            // and rising over falling.
            if(p.isSprinting()){
                p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 300, 0));
            }
            if(p.isSwimming()){
                p.addPotionEffect(new PotionEffect(PotionEffectType.DOLPHINS_GRACE, 100, 0));
            }
            else if(p.isGliding()) {
                // Replaces the velocity with the look direction scaled to length 2, about 2 blocks
                // per tick.
                p.setVelocity(p.getEyeLocation().getDirection().normalize().multiply(2));
                p.playSound(p.getLocation(), Sound.ENTITY_DRAGON_FIREBALL_EXPLODE, 1, 1);
            }
            else if(p.getVelocity().getY() > 0) {
                p.addPotionEffect(new PotionEffect(PotionEffectType.LEVITATION, 40, 4));
            }
            else if (p.getVelocity().getY() < -0.1 && getBlocksInAir(p) > 8) {
                p.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, 80, 4));
            }
        }
    }

    /**
     * Distance from the player's feet down to the first block that is not air, walking down while
     * Y is above the world's minimum height; infinite when there is none.
     */
    public static double getBlocksInAir(Player p) {
        Location playerLocation = p.getLocation();
        int playery = playerLocation.getBlockY();
        Block currentBlock = playerLocation.getBlock();
        Block nearestNonAirBlock = null;

        // Walk down until the first non-air block
        while (currentBlock.getY() > p.getWorld().getMinHeight()) {
            if (!currentBlock.getType().isAir()) {
                nearestNonAirBlock = currentBlock;
                break;
            }
            currentBlock = currentBlock.getRelative(BlockFace.DOWN);
        }
            // Stays null if the column is all air down to the minimum height: nothing to land on.
            if (nearestNonAirBlock == null) return Double.POSITIVE_INFINITY;
            // Distance runs from the player's exact position to the block's corner, so horizontal
            // offset adds in: at (10.5, 70, 10.5) over a block at y 60 it is sqrt(0.25 + 100 +
            // 0.25), about 10.02.
            return (p.getLocation().distance(nearestNonAirBlock.getLocation()));
    }

}
