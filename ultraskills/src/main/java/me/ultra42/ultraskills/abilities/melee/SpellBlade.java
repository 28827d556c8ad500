/*
 * Adds extra effects to melee hits by players who hold the SpellBlade talent, chosen by the
 * enchantments on the main-hand item. onPlayerDamage checks the hit and hands each matching
 * enchantment level to its own attack method, so a weapon with several enchantments fires each of
 * them in a fixed order. The fire and smite attacks schedule BukkitRunnable tasks on the plugin
 * that run after the hit. A separate death listener moves Looting drops into the killer's
 * inventory, using hasRoomForItem to decide which stacks fit. The static effect methods draw the
 * particles and play the sounds for the attacks.
 */
package me.ultra42.ultraskills.abilities.melee;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.effects.Bleed;
import me.ultra42.ultraskills.utilities.AbilityManager;
import me.ultra42.ultraskills.utilities.DebugUtility;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class SpellBlade extends Talent {
    private static String name = "SpellBlade";

    //Melee enchantments provide additional effects.
    private static String description = "Melee enchantments provide additional effects.";


    private static String tree = "Melee";
    private static int requiredLevel = 42;
    private static Material icon = Material.LECTERN;
    private static int slot = 42;

    public SpellBlade() {
        super(name, description, tree, requiredLevel);
    }
    public static boolean hasAbility(Player p) {
        return AbilityManager.hasAbility(p,name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new SpellBlade(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    @EventHandler
    public void onPlayerDamage(EntityDamageByEntityEvent e) {
        // Only direct player hits count: for a ranged attack the projectile is the damager, so
        // arrows never reach the enchantment checks. Hits already cancelled by an earlier handler
        // are skipped too.
        if (!(e.getDamager() instanceof Player p)) {return;}
        if (!(e.getEntity() instanceof LivingEntity l)) {return;}
        if (e.isCancelled()) {return;}
        if (!hasAbility(p)) {return;}

        // The map gives each enchantment's level, which is passed on as strength; a Sharpness III
        // sword passes 3.
        Map<Enchantment, Integer> enchants = p.getInventory().getItemInMainHand().getEnchantments();
        if (enchants.isEmpty()) {return;}
        if (enchants.containsKey(Enchantment.DAMAGE_ARTHROPODS)) {
            spiderAttack(l,enchants.get(Enchantment.DAMAGE_ARTHROPODS));
        }
        if (enchants.containsKey(Enchantment.FIRE_ASPECT)) {
            fireAttack(p,l,enchants.get(Enchantment.FIRE_ASPECT));
        }
        if (enchants.containsKey(Enchantment.DAMAGE_ALL)) {
            sharpnessAttack(l,enchants.get(Enchantment.DAMAGE_ALL));
        }
        if (enchants.containsKey(Enchantment.DAMAGE_UNDEAD)) {
            smiteAttack(l,enchants.get(Enchantment.DAMAGE_UNDEAD));
        }
        if (enchants.containsKey(Enchantment.KNOCKBACK)) {
            knockbackAttack(l,enchants.get(Enchantment.KNOCKBACK));
        }
        if (enchants.containsKey(Enchantment.SWEEPING_EDGE)) {
            sweepingAttack(l,enchants.get(Enchantment.SWEEPING_EDGE));
        }
        if (enchants.containsKey(Enchantment.LOOT_BONUS_MOBS)) {
            lootAttack(p,l,enchants.get(Enchantment.LOOT_BONUS_MOBS));
        }
        if (enchants.containsKey(Enchantment.IMPALING)) {
            impaleAttack(l,enchants.get(Enchantment.IMPALING));
        }


        //TODO: WRITE ALL THE EFFECTS
    }

    //==================================================================================================================
    //==================================================================================================================
    //==========================================
    //============  SPIDER ATTACK   ============
    //==========================================

    //Chance of enchantment level in 5 to turn the arthropod into a cat (the arthropod is killed and a cat spawned).
    public static Set<EntityType> spiders = EnumSet.of(EntityType.SPIDER,EntityType.CAVE_SPIDER,EntityType.BEE,EntityType.SILVERFISH,EntityType.ENDERMITE);
    /**
     * The roll is uniform over 1 to 5 and succeeds when it is at most the level. Level 1 converts
     * one hit in five, level 3 three in five, and level 5 or higher every hit.
     */
    public void spiderAttack(LivingEntity l, int strength) {
        if (!spiders.contains(l.getType())) {return;}
        Random rand = new Random();
        int randomInt = rand.nextInt(5) + 1;
        DebugUtility.consoleMessage(name + " Arthropods Roll: " + randomInt + " Needs to be below: " + strength);
        if (randomInt <= strength) {
            //player has successfully turned the victim into a cat
            l.getWorld().spawnEntity(l.getLocation(), EntityType.CAT);
            l.getWorld().playSound(l.getLocation(),Sound.ENTITY_ILLUSIONER_CAST_SPELL,0.6f,0.8f);
            // Setting health to zero kills the arthropod at once, while the damage event that
            // triggered the conversion is still being handled.
            l.setHealth(0);
        }
    }

    //==================================================================================================================
    //==================================================================================================================
    //==========================================
    //============  SHARPNESS ATTACK   =========
    //==========================================

    //Sharpness inflicts a bleed debuff.
    public void sharpnessAttack(LivingEntity l, int strength) {
        // Every living target qualifies, so the bleed and the sound happen on each Sharpness hit,
        // with the level as the bleed strength.
        Bleed.bleedEntity(l,strength);

        l.getWorld().playSound(l.getLocation(),Sound.ITEM_TRIDENT_THROW,0.6f,1.3f);
    }

    //==================================================================================================================
    //==================================================================================================================
    //========================================
    //============  FIRE ATTACK   ============
    //========================================

    //Fire aspect spreads to living entities within a radius of 1 + enchantment level blocks.
    //Burning entities get +4 seconds of fire per level; entities not yet burning catch fire the same way, so fire keeps spreading.
    public void fireAttack(Player p, LivingEntity l, int strength) {
        fireEffect(l,strength);
        // 80 ticks is four seconds at twenty ticks per second, so level 2 adds 160 ticks on top of
        // any fire the target already has.
        l.setFireTicks(l.getFireTicks() + 80 * strength);
        // The task waits 20 ticks and then cancels itself at the end of its first run, so the
        // spread check happens exactly once, one second after the hit.
        new BukkitRunnable() {
            @Override
            public void run() {

                DebugUtility.consoleMessage(name + " Fire");

                // The search box reaches 1 + level blocks each way from the burning entity, for
                // example 3 blocks at level 2. The attacking player is skipped, so the wielder is
                // never set alight by the spread.
                for (Entity entity : l.getNearbyEntities(1+strength,1+strength,1+strength)) {
                    if (!(entity instanceof LivingEntity nearbyLiving))
                        continue;
                    if (entity.equals(p))
                        continue;
                    // Entities with zero or more fire ticks just get 80 more ticks per level.
                    // Those with negative fire ticks that are out of water and rain get a full
                    // fireAttack of their own, with its ring and its own delayed spread. The fire
                    // therefore hops outward one step per second through new tasks, not through
                    // nested calls on the stack.
                    if (entity.getFireTicks() >= 0) {
                        entity.setFireTicks(entity.getFireTicks() + 80 * strength);
                    }
                    else if (!nearbyLiving.isInWaterOrRain()) {
                        //loop recursively
                        fireAttack(p,nearbyLiving,strength);
                    }
                }
                cancel();
            }
        }.runTaskTimer(UltraSkills.getPlugin(), 20, 1);
    }

    //==================================================================================================================
    //==================================================================================================================
    //=========================================
    //============  SMITE ATTACK   ============
    //=========================================

    //Smiting an undead marks it; if it dies within ten seconds, nearby entities are healed with a potency equal to the enchantment's level.
    public static Set<EntityType> undead = EnumSet.of(EntityType.ZOMBIE,EntityType.DROWNED,EntityType.HUSK,EntityType.ZOMBIE_VILLAGER,EntityType.SKELETON,EntityType.STRAY,EntityType.WITHER_SKELETON,EntityType.WITHER,EntityType.ZOMBIFIED_PIGLIN,EntityType.ZOGLIN,EntityType.PHANTOM,EntityType.ZOMBIE_HORSE,EntityType.SKELETON_HORSE);
    /**
     * Targets outside the undead set return here, so neither the particles nor the timer start for
     * them.
     */
    public void smiteAttack(LivingEntity l, int strength) {
        if (!undead.contains(l.getType())) {return;}
        smiteEffect(l);
        // A one-element array lets the anonymous task change the run counter, since captured
        // locals must be effectively final.
        int[] count = {0};
        // The task first runs 20 ticks after the hit and then every 5 ticks. Forty runs end it at
        // tick 20 + 39 × 5 = 215, about 10.75 seconds, so a death within that span triggers the
        // heal.
        new BukkitRunnable() {
            @Override
            public void run() {

                DebugUtility.consoleMessage(name + " Smite");

                // Death is seen only when the task runs, so the heal can come up to 5 ticks after
                // the undead dies. cancel() only stops later runs, so the counter still increments
                // on this one.
                if (l.isDead()) {
                    //heal everything around the fallen undead
                    smiteHealEffect(l,strength);
                    cancel();
                } else {
                    smiteEffect(l);
                }
                count[0]++;
                if (count[0] >= 40) {
                    cancel();
                }
            }
        }.runTaskTimer(UltraSkills.getPlugin(), 20, 5);
    }

    //==================================================================================================================
    //==================================================================================================================
    //===============================================
    //============  KNOCKBACK ATTACK   ==============
    //===============================================
    public void knockbackAttack(LivingEntity l, int strength) {

    }

    //==================================================================================================================
    //==================================================================================================================
    //===============================================
    //============  SWEEPING ATTACK   ===============
    //===============================================
    public void sweepingAttack(LivingEntity l, int strength) {

    }

    //==================================================================================================================
    //==================================================================================================================
    //=================================
    //=============  LOOTING  =========
    //=================================

    public void lootAttack(Player player, LivingEntity l, int strength) {
        if (l instanceof Mob mob) {
            return;
        }
    }

    //On a kill with Looting, the dropped items go straight into the killer's inventory where there is room.
    @EventHandler
    public void lootKill(EntityDeathEvent e) {

        // getKiller is null when no player is credited with the kill, and those deaths keep their
        // normal drops.
        Player player = e.getEntity().getKiller();
        if (player == null) return;
        if (!hasAbility(player)) {return;}
        // Looting is read from whatever the killer holds in the main hand at the moment of death.
        Map<Enchantment, Integer> enchants = player.getInventory().getItemInMainHand().getEnchantments();
        if (!enchants.containsKey(Enchantment.LOOT_BONUS_MOBS)) {return;}
        // Iterating over a copy lets the loop remove stacks from the event's drop list without a
        // ConcurrentModificationException. A removed stack no longer drops on the ground.
        List<ItemStack> drops = new ArrayList<>(e.getDrops());
        // With no drops the method returns before the sound task is scheduled.
        if (drops.isEmpty()) return;

        // count sums stack amounts, not stacks: 3 bones and 2 arrows give 5, which the task below
        // turns into 5 pickup sounds.
        int[] count = {0};
        for (ItemStack item : drops) {
            // Room is checked against the live inventory before each stack, so stacks added
            // earlier in the loop reduce the space seen by later ones.
            if (hasRoomForItem(player,item)) {
                player.getInventory().addItem(item);
                e.getDrops().remove(item);
                count[0] += item.getAmount();
                DebugUtility.consoleMessage(name + " Looting " + item.getType() + " x" + item.getAmount());
            }
        }

        // one pickup sound per looted item, one each tick
        new BukkitRunnable() {
            @Override
            public void run() {
                player.playSound(player.getLocation(),Sound.ENTITY_ITEM_PICKUP,1,1);
                // Each run plays one sound and counts down. The task runs once per tick from the
                // start and cancels itself once the counter reaches zero.
                count[0]--;
                if (count[0] <= 0)
                    cancel();
            }
        }.runTaskTimer(UltraSkills.getPlugin(), 0, 1);

    }

    //==================================================================================================================
    //==================================================================================================================
    //=========================================
    //=============  IMPALING  ================
    //=========================================

    public void impaleAttack(LivingEntity l, int strength) {

    }

    //==================================================================================================================
    //==================================================================================================================
    //===============================================
    //===============================================
    //===============================================
    //===============================================
    //==================EFFECTS======================
    //===============================================
    //===============================================
    //===============================================
    //===============================================



    //Expanding ring of flame particles around the entity, growing each tick.
    public static void fireEffect(LivingEntity l, int strength) {
        l.getWorld().playSound(l.getLocation(),Sound.ENTITY_BLAZE_SHOOT,0.6f,1.2f);
        // density is the step between points in degrees, so each ring has 360 / 5 = 72 flame
        // particles.
        int density = 5;
        int[] count = {0};

        new BukkitRunnable() {
            @Override
            public void run() {
                // The ring grows for 5 ticks per level, 10 ticks at level 2, with the radius
                // rising by 0.2 blocks each tick from 0 to 1.8.
                if (count[0] >= 5 * strength) {
                    cancel();
                } else {
                    double radius = 0.2*count[0];
                    // The centre is read again from the eye location every tick, half a block
                    // lower, so the ring follows the entity as it moves.
                    Location loc = l.getEyeLocation();
                    loc.add(0,-0.5,0);

                    for (double i = 0; i < 360; i += density) {
                        double angle = i * Math.PI / 180;
                        double x = radius * Math.cos(angle);
                        double z = radius * Math.sin(angle);
                        // Each point is added to the centre and then subtracted again, which
                        // returns loc to the centre for the next angle without allocating a new
                        // Location.
                        loc.add(x, 0, z);
                        l.getWorld().spawnParticle(Particle.FLAME, loc.getX(), loc.getY(), loc.getZ(), 1, 0, 0, 0, 0);
                        loc.subtract(x, 0, z);
                    }

                    count[0]++;
                }

                DebugUtility.consoleMessage(name + " Fire");
            }
        }.runTaskTimer(UltraSkills.getPlugin(), 0, 1);
    }

    //Spawn damage particles
    public static void smiteEffect(LivingEntity l) {
        l.getWorld().spawnParticle(Particle.VILLAGER_ANGRY,l.getEyeLocation(),1,0.5,0.5,0.5,0.1);
    }
    //Instantly heal all nearby living entities at the given strength, with a bell sound and heart particles
    public static void smiteHealEffect(LivingEntity l,int strength) {
        // Heals every living entity within 5 blocks each way of the undead, except the undead
        // itself. HEAL acts instantly, so a one-tick duration is enough, and its amplifier is the
        // Smite level. The bell plays once per target at the undead's location, and the number of
        // hearts equals the level.
        for (Entity entity : l.getNearbyEntities(5,5,5)) {
            if (!(entity instanceof LivingEntity target))
                continue;
            if (entity.equals(l))
                continue;
            target.addPotionEffect(new PotionEffect(PotionEffectType.HEAL, 1, strength));
            target.getWorld().playSound(l.getLocation(),Sound.BLOCK_BELL_RESONATE,0.5f,2.5f);
            target.getWorld().spawnParticle(Particle.HEART, target.getEyeLocation(), strength, 0.5, 0.5, 0.5, 0.1);

        }
    }


    /**
     * Adds up free space slot by slot over the storage contents, which leave out the armour and
     * off-hand slots, and returns as soon as the total covers the stack. A null entry is an empty
     * slot worth a full stack.
     */
    public boolean hasRoomForItem(Player player, ItemStack item) {
        Inventory inventory = player.getInventory();
        int remainingSpace = 0;

        // iterate through the storage slots and check if there's room for the item
        for (ItemStack contents : inventory.getStorageContents()) {
            if (contents == null) {
                // empty slot, add max stack size to remaining space
                remainingSpace += item.getMaxStackSize();
                DebugUtility.consoleMessage("Empty slot");
            } else if (contents.isSimilar(item)) {
                // similar item, add remaining space in existing stack to remaining space
                remainingSpace += item.getMaxStackSize() - contents.getAmount();
                DebugUtility.consoleMessage("Similar stack " + contents.getAmount() + "/" + contents.getMaxStackSize());
            }

            if (remainingSpace >= item.getAmount()) {
                DebugUtility.consoleMessage("There is enough space for "+item.getType()+" x"+item.getAmount());
                return true;
            }
        }
        DebugUtility.consoleMessage("There is NOT enough space for "+item.getType()+" x"+item.getAmount());
        // not enough space
        return false;
    }

}
