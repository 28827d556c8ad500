/*
 * Replaces Bad Omen with a growing party of charmed illagers for players with this talent.
 * Cancelling the effect starts one repeating task per captain, kept in mutinies, that adds a stack
 * each second; illagerSpawnCheck spends stacks to summon the first missing unit in the order
 * pillager, vindicator, illusioner, evoker, ravager, or to heal a full party. Each summon's UUID
 * is stored on the player through PersistentDataUtility under the talent name plus its type, and
 * getIllager resolves it again on each call, so the party lives in those keys rather than in
 * memory. Quit and death handlers remove the party, and other handlers pass the charm on to
 * summoned vexes and let the player ride a charmed ravager.
 */
package me.ultra42.ultraskills.abilities.trinkets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.effects.Charm;
import me.ultra42.ultraskills.skillgroups.Trinkets;
import me.ultra42.ultraskills.utilities.AbilityManager;
import me.ultra42.ultraskills.utilities.DebugUtility;
import me.ultra42.ultraskills.utilities.PersistentDataUtility;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.entity.Ravager;
import org.bukkit.entity.Vex;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityPotionEffectEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class Mutiny extends Talent {

    /**
     * Stack counter key, and the prefix of each stored illager key.
     */
    private static String name = "Mutiny";
    private static String description = "Instead of receiving the Bad Omen effect, become a captain. Summons illagers to follow and fight for you. Recieve better units as your party grows, with a cooldown for each unit and. (Pillager-> Vindicator-> Illusioner-> Evoker-> Ravager) This party disbands if you leave or if all units die.";
    private static String tree = "Trinkets";
    private static int requiredLevel = 32;
    private static Material icon = Material.SKULL_BANNER_PATTERN;
    private static int slot = 32;

    /** Each captain's running mutiny task, so that a second Bad Omen starts no second one. */
    private static HashMap<UUID, BukkitTask> mutinies = new HashMap<>();

    public Mutiny(){
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(Player p){
        return AbilityManager.hasAbility(p, name);
    }

    public void register(Plugin p, PluginManager m){
        m.registerEvents(new Mutiny(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    @EventHandler
    public void onBadOmen(EntityPotionEffectEvent event){
        if(!event.getModifiedType().equals(PotionEffectType.BAD_OMEN)) return;
        if(!event.getEntityType().equals(EntityType.PLAYER)) return;
        if(!hasAbility((Player) event.getEntity())) return;
        event.setCancelled(true);
        Player p = (Player) event.getEntity();
        p.sendMessage("Bad Omen avoided.");
        // A new task starts only when no stored illager is alive and no uncancelled task exists; a
        // task that cancelled itself on logout or death keeps its map entry, so the isCancelled
        // check lets a later Bad Omen start again.
        if(isCaptain(p) || (mutinies.containsKey(p.getUniqueId()) && !mutinies.get(p.getUniqueId()).isCancelled())) return;
        p.sendMessage("You are the captain now.");
        Trinkets.giveXP(p, tree, 5000, "MUTINY");
        // Stacks begin at 0 for each new mutiny.
        PersistentDataUtility.store(p, name, 0);

        DebugUtility.consoleMessage(p.getName()+" is staging a mutiny!", 2);

        // Every second: gain a stack, try to summon the next illager and keep the party close
        mutinies.put(p.getUniqueId(), new BukkitRunnable(){
            public void run(){
                if(!p.isOnline()){
                    cancel();
                    DebugUtility.consoleMessage(p.getName()+"'s mutiny has ended in their absence.", 3);
                }
                else if(p.isDead()){
                    cancel();
                    DebugUtility.consoleMessage(p.getName()+"'s mutiny has ended upon their death.", 3);
                }
                else {
                    int stacks = PersistentDataUtility.readInt(p, name, 0);
                    // Integer division, so this logs 0 until stacks reach the cost; when the party
                    // is full, getCost returns Integer.MAX_VALUE and it stays 0.
                    DebugUtility.consoleMessage(p.getName()+" is staging a mutiny. "+ stacks / getCost(getNextBestIllager(p))+"%", 4);
                    // The increment is stored before illagerSpawnCheck reads it; the first run
                    // (after 20 ticks) stores 1, so the pillager's cost of 15 is reached on the
                    // fifteenth run, 15 seconds after the omen.
                    PersistentDataUtility.store(p, name, stacks+1);
                    illagerSpawnCheck(p);
                    teleportParty(p);
                }
            }
        }.runTaskTimer(UltraSkills.getPlugin(), 20, 20));
    }

    /**
     * True whenever at least one stored illager still resolves to a living mob of its type.
     */
    public static boolean isCaptain(Player p){
        return !getIllagers(p).isEmpty();
    }

    /**
     * Reads the UUID stored under the talent name plus the type and looks it up across the whole
     * server.
     */
    public static Mob getIllager(Player p, EntityType type){
        String id = PersistentDataUtility.readString(p, name+type.toString(), "");

        if(id.equals("")) return null;

        Entity entity = Bukkit.getServer().getEntity(UUID.fromString(id));
        if(entity == null || entity.isDead()) return null;
        if(!(entity instanceof Mob)) return null;
        Mob mob = (Mob)entity;
        // Returns null unless the entity is a live Mob of the requested type.
        if(!mob.getType().equals(type)) return null;
        return mob;
    }

    /**
     * Returns up to five mobs, always in tier order from pillager to ravager.
     */
    public static List<Mob> getIllagers(Player p){
        List<Mob> illagers = new ArrayList<Mob>();

        Mob pillager = getIllager(p,EntityType.PILLAGER);
        if(pillager != null) illagers.add(pillager);
        Mob vindicator = getIllager(p,EntityType.VINDICATOR);
        if(vindicator != null) illagers.add(vindicator);
        Mob illusioner = getIllager(p,EntityType.ILLUSIONER);
        if(illusioner != null) illagers.add(illusioner);
        Mob evoker = getIllager(p,EntityType.EVOKER);
        if(evoker != null) illagers.add(evoker);
        Mob ravager = getIllager(p,EntityType.RAVAGER);
        if(ravager != null) illagers.add(ravager);

        return illagers;
    }

    /**
     * Returns the lowest tier with no living unit, so a dead pillager is replaced before any
     * higher tier is added; null means all five are alive.
     */
    public static EntityType getNextBestIllager(Player p){
        if(getIllager(p, EntityType.PILLAGER) == null) return EntityType.PILLAGER;
        if(getIllager(p, EntityType.VINDICATOR) == null) return EntityType.VINDICATOR;
        if(getIllager(p, EntityType.ILLUSIONER) == null) return EntityType.ILLUSIONER;
        if(getIllager(p, EntityType.EVOKER) == null) return EntityType.EVOKER;
        if(getIllager(p, EntityType.RAVAGER) == null) return EntityType.RAVAGER;

        return null;
    }

    /**
     * Costs in stacks, which is seconds of the running task; each tier doubles the one before.
     */
    private static int cost_pillager = 15;
    private static int cost_vindicator = 30;
    private static int cost_illusioner = 60;
    private static int cost_evoker = 120;
    private static int cost_ravager = 240;

    public static int getCost(EntityType type){
        // Integer.MAX_VALUE can never be reached, so a null or unknown type is never summoned.
        if(type == null) return Integer.MAX_VALUE;
        if(type.equals(EntityType.PILLAGER)) return cost_pillager;
        if(type.equals(EntityType.VINDICATOR)) return cost_vindicator;
        if(type.equals(EntityType.ILLUSIONER)) return cost_illusioner;
        if(type.equals(EntityType.EVOKER)) return cost_evoker;
        if(type.equals(EntityType.RAVAGER)) return cost_ravager;
        return Integer.MAX_VALUE;
    }

    public static void illagerSpawnCheck(Player p){
        int stacks = PersistentDataUtility.readInt(p, name, 0);
        EntityType next_type = getNextBestIllager(p);
        if(next_type == null){
            // A full party spends 30 stacks on a heal once it holds more than 30, e.g. 31 stacks
            // heal and leave 1.
            if(stacks > 30){
                healParty(p);
                PersistentDataUtility.store(p, name, stacks-30);
            }
            return;
        }
        int cost = getCost(next_type);
        if(stacks < cost){
            // Logs the charge as a percentage, e.g. 20 stacks toward the vindicator's 30 gives
            // 2000 / 30 = 66%.
            DebugUtility.consoleMessage(p.getName()+"'s "+name+" summon charging up... "+100*stacks / cost + "%", 4);
            return;
        }

        Location loc = p.getLocation();
        Mob ravager = getIllager(p, EntityType.RAVAGER);
        // With a living ravager the new unit appears at the ravager and is then mounted on it.
        if(ravager != null) loc = ravager.getLocation();
        Mob summon = (Mob)p.getWorld().spawnEntity(loc, next_type);
        p.playSound(p.getLocation(), Sound.ENTITY_EVOKER_PREPARE_SUMMON, 1f, 0.5f);

        if(ravager != null){
            ravager.addPassenger(summon);
        }


        DebugUtility.consoleMessage(p.getName()+"'s "+name+" summoned "+next_type, 2);

        String id = summon.getUniqueId().toString();
        // The UUID is stored before charming so getIllager and getNextBestIllager find the unit on
        // the next run.
        PersistentDataUtility.store(p, name+next_type, id);

        Charm.charmEntity(summon, Integer.MAX_VALUE, p);
        // Only the cost is spent; extra stacks carry over toward the next tier.
        PersistentDataUtility.store(p, name, stacks-cost);
    }

    public static void healParty(Player p){
        for(Mob mob : getIllagers(p)){
            // Instant health at amplifier 1 (level II) for each living party member.
            mob.addPotionEffect(new PotionEffect(PotionEffectType.HEAL, 1, 1));
            mob.getWorld().playSound(mob.getLocation(), Sound.BLOCK_BELL_RESONATE, 1f, 2.5f);
            mob.getWorld().spawnParticle(Particle.HEART, mob.getEyeLocation(), 10, 0.5, 0.5, 0.5, 0.1);
        }
    }

    public static void teleportParty(Player p){
        for(Mob mob : getIllagers(p)){
            // Only mobs farther than 40 blocks from the player, or in another world, are teleported.
            if(mob.getWorld().equals(p.getWorld()) && !(mob.getLocation().distance(p.getLocation()) > 40)) continue;
            // The same-world test comes first because Location.distance throws when the locations
            // are in different worlds; mobs in another world are pulled over here.
            mob.teleport(p);
        }
    }

    @EventHandler
    public void onCharmedVexSpawn(EntitySpawnEvent e){
        if(!e.getEntity().getType().equals(EntityType.VEX)) return;
        if(!(e.getEntity() instanceof Vex)) return;
        Vex vex = (Vex) e.getEntity(); 
        Mob summoner = vex.getSummoner();
        // Only vexes whose summoner is charmed, such as those from a party evoker, get a permanent
        // charm for the summoner's charmer.
        if(summoner == null || !Charm.checkCharm(summoner)) return;
        Charm.charmEntity(vex, Integer.MAX_VALUE, Charm.getCharmer(summoner));
    }

    @EventHandler
    public void onRavagerRightClick(PlayerInteractEntityEvent event){
        Player p = event.getPlayer();
        if(!hasAbility(p)) return;
        if(event.getRightClicked().getType() == EntityType.RAVAGER){
            Ravager ravager = (Ravager) event.getRightClicked();
            // Any ravager that Charm reports as charmed can be mounted by a player with the
            // talent, not only that player's own.
            if(Charm.checkCharm(ravager)){
                ravager.addPassenger(p);
            }
        }
    }

    @EventHandler 
    public void onPlayerJoin(PlayerJoinEvent e){
        Player p = e.getPlayer();
        if(!hasAbility(p)) return;
        // Reached only when stored illagers still resolve at join; the stack count is reset to 0.
        if(!isCaptain(p)) return;
        p.sendMessage("Your illager party disbanded while you were away.");
        PersistentDataUtility.store(p, name, 0);
    }

    @EventHandler 
    public void onPlayerLeave(PlayerQuitEvent e){
        Player p = e.getPlayer();
        if(!hasAbility(p)) return;
        if(!isCaptain(p)) return;
        // Each living unit has its loot table cleared and is removed; the running task cancels
        // itself on its next run once the player is offline.
        for(Mob mob : getIllagers(p)){
            mob.clearLootTable();
            mob.remove();
        }
    }

    @EventHandler 
    public void onPlayerDeath(PlayerDeathEvent e){
        Player p = e.getPlayer();
        if(!hasAbility(p)) return;
        if(!isCaptain(p)) return;
        // Removes the party as on quit, then also resets the stack count.
        for(Mob mob : getIllagers(p)){
            mob.clearLootTable();
            mob.remove();
        }
        p.sendMessage("Your illager party disbanded upon your death.");
        PersistentDataUtility.store(p, name, 0);
    }
    
}
