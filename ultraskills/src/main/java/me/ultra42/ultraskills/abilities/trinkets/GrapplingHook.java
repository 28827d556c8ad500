/*
 * Turns a fishing rod into a grappling hook for players with this talent. Right-clicking air with
 * the rod stops the player and starts a task that runs every tick, finds that player's fish hook
 * within 100 blocks and, by the hook's state, speeds it up, pins it where it stops, or drags a
 * hooked entity, while pulling the player toward it through updatePlayerVelocity and tracing the
 * line with drawline. The task ends and restores the player's gravity once no hook of theirs is
 * found, the hook is dead, the player sneaks, or the player comes within 3 blocks of the hook.
 */
package me.ultra42.ultraskills.abilities.trinkets;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.skillgroups.Trinkets;
import me.ultra42.ultraskills.utilities.AbilityManager;
import me.ultra42.ultraskills.utilities.DebugUtility;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FishHook;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class GrapplingHook extends Talent{

    /**
     * Key passed to AbilityManager, SkillMeta and the debug log.
     */
    private static String name = "GrapplingHook";
    private static String description = "Pull yourself up by your bootstraps.";
    private static String tree = "Trinkets";
    private static int requiredLevel = 24;
    private static Material icon = Material.FISHING_ROD;
    private static int slot = 24;


    public GrapplingHook() {
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(Player p){
        return AbilityManager.hasAbility(p, name);
    }

    public void register(Plugin p, PluginManager m){
        m.registerEvents(new GrapplingHook(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    @EventHandler
    public void grappleEvent(PlayerInteractEvent e){

        // Clicks on blocks or left clicks never start a grapple; only a right click into the air
        // does.
        if(!e.getAction().equals(Action.RIGHT_CLICK_AIR)) return;
        Player p = e.getPlayer();
        if(!hasAbility(p)) return;
        if(!p.getInventory().getItemInMainHand().getType().equals(Material.FISHING_ROD)) return;

        // Clears any momentum so the pull starts from rest.
        p.setVelocity(new Vector(0,0,0));

        new BukkitRunnable(){
           
            // First runs one tick after the click and then every tick; found records whether any
            // hook cast by this player was seen this tick.
            public void run(){
                boolean found = false;
                // Scans a box reaching 100 blocks from the player along each axis.
                for(Entity entity : p.getWorld().getNearbyEntities(p.getLocation(), 100, 100, 100)){
                    if(entity instanceof FishHook){
                        FishHook hook = (FishHook) entity;
                        // Hooks cast by other players are skipped, so each player's task drives
                        // only their own hook.
                        if(hook.getShooter().equals(p)){

                        found = true;

                        // A dead hook ends the grapple at once.
                        if(hook.isDead()){
                            p.setGravity(true);
                            cancel();
                            continue;
                        }

                        // Sneaking lets go: the hook is removed and fall distance is reset so the
                        // drop that follows does no fall damage.
                        if(p.isSneaking()){
                            hook.remove();
                            cancel();
                            p.setGravity(true);
                            p.setFallDistance(0);
                            continue;
                        }

                        // A hooked entity other than the player is dragged in while the player is
                        // pulled toward it.
                        if(hook.getHookedEntity() != null && hook.getHookedEntity() != p){
                            Entity target = hook.getHookedEntity();
                            Vector direction = target.getLocation().toVector().subtract(p.getLocation().toVector()).normalize();
                            // Vector.multiply scales in place and returns the same vector, so the
                            // calls compound: with unit direction d the player is given 1.2d
                            // toward the target and the target -1.44d, back toward the player.
                            p.setVelocity(direction.multiply(1.2));
                            target.setVelocity(direction.multiply(-1.2));
                            
                            // Within 3 blocks of the hook the pull ends; the next two multiplies
                            // scale the same vector again, giving the player 0.288d and the target
                            // 0.0576d.
                            if(p.getLocation().distance(hook.getLocation()) <= 3){
                                p.setVelocity(direction.multiply(-0.2));
                                target.setVelocity(direction.multiply(0.2));
                                cancel();
                                hook.remove();
                                p.setGravity(true);
                                p.setFallDistance(0);
                            }
                            continue;
                        }

                        // A grounded hook is frozen in place and becomes the anchor the player is
                        // pulled to each tick.
                        if(hook.isOnGround()){
                            hook.setGravity(false);
                            hook.setVelocity(new Vector(0, 0, 0));
                            updatePlayerVelocity(p, hook.getLocation());
                            drawline(p.getLocation(), hook.getLocation(), 2);
                            p.playSound(entity.getLocation(), Sound.ITEM_TRIDENT_HIT, 0.4F, 1.5F);

                            if(p.getLocation().distance(hook.getLocation()) <= 3){
                                cancel();
                                hook.remove();
                                p.setGravity(true);
                                p.setFallDistance(0);
                            }

                            continue;
                        }
                        else if(hook.getVelocity().getX() == 0 || hook.getVelocity().getY() == 0){
                            // Reached by an airborne hook whose X or Y velocity is exactly 0, as
                            // when it stops against a block; it is held there with a 0.03 upward
                            // drift and the player is pulled in just as for a grounded hook.
                            hook.setGravity(false);
                            hook.setVelocity(new Vector(0.0, 0.03, 0.0));
                            updatePlayerVelocity(p, hook.getLocation());
                            drawline(p.getLocation(), hook.getLocation(), 2);
                            p.playSound(entity.getLocation(), Sound.ITEM_TRIDENT_HIT, 0.4F, 1.5F);
                            
                            if(p.getLocation().distance(hook.getLocation()) <= 3){
                                cancel();
                                hook.remove();
                                p.setGravity(true);
                                p.setFallDistance(0);
                                // A louder, lower sound marks arrival.
                                p.playSound(entity.getLocation(), Sound.ITEM_TRIDENT_HIT, 1.0F, 1.0F);
                            }
                            
                            continue;
                        }
                        else{
                            // A hook still in flight gains 20% speed each tick, so a speed of 1.0
                            // becomes 1.2, then 1.44.
                            hook.setVelocity(hook.getVelocity().multiply(1.2));
                            continue;
                        }
                    }
                }}
                // No hook of this player was found this tick, which also ends the task if the
                // click never produced a hook.
                if(!found){
                    p.setGravity(true);
                    cancel();
                }

                DebugUtility.consoleMessage(name);
            }
        }.runTaskTimer(UltraSkills.getPlugin(), 1, 1);
        // Grants 50 Trinkets XP on every qualifying click, whether or not a hook is ever found.
        Trinkets.giveXP(p, tree, 50, "GRAPPLE");
    }

    /**
     * Adds a nudge of 0.2 toward the target on top of the current velocity, but only while the
     * eyes are more than 10 blocks away.
     */
    private void updatePlayerVelocityNew(Player p, Location target){
        double distance = p.getEyeLocation().distance(target);

        double x_diff = Math.abs(p.getLocation().getX() - target.getX());
        double z_diff = Math.abs(p.getLocation().getZ() - target.getZ());

        double x_z = Math.sqrt(x_diff * x_diff + z_diff * z_diff);

        Vector difference = target.toVector().subtract(p.getEyeLocation().toVector());
        if(difference.length() > 10){
         p.setVelocity(p.getVelocity().add(difference.normalize().multiply(0.2)));
        }
    }

    /**
     * Replaces the velocity with a speed of 1.2 aimed from the eyes at the target; a target 10
     * blocks straight above the eyes gives (0, 10, 0), normalized to (0, 1, 0), then (0, 1.2, 0).
     */
    private void updatePlayerVelocity(Player p, Location target){
        double distance = p.getEyeLocation().distance(target);

        double x_diff = Math.abs(p.getLocation().getX() - target.getX());
        double z_diff = Math.abs(p.getLocation().getZ() - target.getZ());

        double x_z = Math.sqrt(x_diff * x_diff + z_diff * z_diff);

        Vector difference = target.toVector().subtract(p.getEyeLocation().toVector());
        p.setVelocity(difference.normalize().multiply(1.2));
    }

    /**
     * Spawns one yellow dust particle every space blocks from point1 toward point2; a distance of
     * 7 with space 2 gives particles at 0, 2, 4 and 6 blocks. Equal points give distance 0, so the
     * loop never runs.
     */
    private void drawline(Location point1, Location point2, double space){
        World world = point1.getWorld();
        double distance = point1.distance(point2);
        Vector p1 = point1.toVector();
        Vector p2 = point2.toVector();
        Vector vector = p2.clone().subtract(p1).normalize().multiply(space);
        double covered = 0;
  
        while(covered < distance){
           Particle.DustOptions dustOptions = new Particle.DustOptions(Color.YELLOW, 1);
           world.spawnParticle(Particle.REDSTONE, p1.getX(), p1.getY(), p1.getZ(), 1, dustOptions);
           covered += space;
           p1.add(vector);
        }
     }


     /**
      * Unit vector from the player's feet toward center.
      */
     private Vector pullToTarget(Player p, Location center){
        return center.toVector().subtract(p.getLocation().toVector()).normalize();
     }

     
    /**
     * Squares each velocity component, divides them by the distance r, then multiplies each by the
     * matching component of the un-normalized offset from player to center; a distance of 0 makes
     * 1/r infinite.
     */
    private Vector calculateCentripetal(Player p, Location center){
        Vector v = p.getVelocity();
        double r = center.distance(p.getLocation());
        Vector u_r = center.toVector().subtract(p.getLocation().toVector());
        return v.multiply(v).multiply(1/r).multiply(u_r);
    }
    
}
