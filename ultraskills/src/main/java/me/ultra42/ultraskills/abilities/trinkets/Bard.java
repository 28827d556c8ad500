/*
 * Lets a player with this talent turn a jukebox into an area buff. Clicking a jukebox while
 * holding any music disc maps the disc to a potion effect through getEffect and starts a repeating
 * task. That task gives the effect to every player near the jukebox until the block is no longer a
 * playing jukebox. register hooks a fresh instance into Bukkit's event system and publishes the
 * talent's menu data to SkillMeta.
 */
package me.ultra42.ultraskills.abilities.trinkets;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;
import me.ultra42.ultraskills.utilities.DebugUtility;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Jukebox;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class Bard extends Talent {

    /**
     * Key passed to AbilityManager for ownership and cooldown lookups and to SkillMeta for the
     * menu entry.
     */
    private static String name = "Bard";
    private static String description = "(WIP - Coming Soon) Playing different music disks .";
    private static String tree = "Trinkets";
    private static int requiredLevel = 20;
    private static Material icon = Material.JUKEBOX;
    private static int slot = 20;

    public Bard() {
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(Player p){
        return AbilityManager.hasAbility(p, name);
    }

    /**
     * Registers a new Bard rather than this instance; all talent data is static, so both behave
     * the same.
     */
    public void register(Plugin p, PluginManager m){
        m.registerEvents(new Bard(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    @EventHandler
    public void onRecordPlay(PlayerInteractEvent event){
        Player player = event.getPlayer();
        Block block = event.getClickedBlock();
        // Any interaction by a player without the talent is ignored before the held item or block
        // is looked at.
        if(!hasAbility(player)) return;
        Material disc = player.getInventory().getItemInMainHand().getType();
        // The name prefix accepts every disc material; a click on air gives a null block and also
        // returns here.
        if(!disc.name().startsWith("MUSIC_DISC_") || block == null || block.getType() != Material.JUKEBOX) return;

        // A cooldown is recorded under the talent name, and every qualifying click starts its own
        // task, so several tasks can run for one jukebox.
        AbilityManager.putCooldown(player, name, 1000);
        // Lasts 100 ticks at amplifier 1 (level II); the task first runs after 10 ticks and then
        // every 80, so each reapplication lands 20 ticks before the previous one would expire.
        PotionEffect effect = new PotionEffect(getEffect(disc), 100, 1);

        // Keeps applying the disc's effect to nearby players while the jukebox plays
        new BukkitRunnable(){
            public void run(){
                // Reads the clicked block's state on each run; once it is no longer a jukebox, the
                // task cancels.
                if(block.getState() instanceof Jukebox j){
                    if(j.isPlaying()){
                        // Searches a box reaching 30 blocks from the jukebox along each axis; only
                        // players in it get the effect.
                        for(Entity e : block.getLocation().getNearbyEntities(30, 30, 30)){
                            if(e instanceof Player){
                                Player p = (Player) e;
                                p.addPotionEffect(effect);
                            }
                        }
                    }
                    else{
                        cancel();
                    }
                }
                else cancel();
                // Logs on every run, including the run that cancels.
                DebugUtility.consoleMessage(name);
            }
        }.runTaskTimer(UltraSkills.getPlugin(), 10, 80);
        
    }

    /**
     * Fifteen discs have their own effect; any other material, including a disc not listed here,
     * falls through to SLOW.
     */
    public static PotionEffectType getEffect(Material disc){
        PotionEffectType effect;
        switch(disc){
            case MUSIC_DISC_5:
                effect = PotionEffectType.DARKNESS;
                break;
            case MUSIC_DISC_11:
                effect = PotionEffectType.BLINDNESS;
                break;
            case MUSIC_DISC_13:
                effect = PotionEffectType.UNLUCK;
                break;
            case MUSIC_DISC_BLOCKS:
                effect = PotionEffectType.FAST_DIGGING;
                break;
            case MUSIC_DISC_CAT:
                effect = PotionEffectType.REGENERATION;
                break;
            case MUSIC_DISC_CHIRP:
                effect = PotionEffectType.NIGHT_VISION;
                break;
            case MUSIC_DISC_FAR:
                effect = PotionEffectType.SPEED;
                break;
            case MUSIC_DISC_MALL:
                effect = PotionEffectType.WATER_BREATHING;
                break;
            case MUSIC_DISC_MELLOHI:
                effect = PotionEffectType.INVISIBILITY;
                break;
            case MUSIC_DISC_OTHERSIDE:
                effect = PotionEffectType.JUMP;
                break;
            case MUSIC_DISC_PIGSTEP:
                effect = PotionEffectType.FIRE_RESISTANCE;
                break;
            case MUSIC_DISC_STAL:
                effect = PotionEffectType.HEALTH_BOOST;
                break;
            case MUSIC_DISC_STRAD:
                effect = PotionEffectType.INCREASE_DAMAGE;
                break;
            case MUSIC_DISC_WAIT:
                effect = PotionEffectType.LUCK;
                break;
            case MUSIC_DISC_WARD:
                effect = PotionEffectType.DAMAGE_RESISTANCE;
                break;
            default:
                effect = PotionEffectType.SLOW;
        }
        return effect;
    }
    
}
