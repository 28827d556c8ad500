/*
 * Rewards melee kills by a player who holds the ability and wears a carved pumpkin. Each such kill
 * gives 100 Trinkets XP. It then usually adds one random sweet to the victim's drops, and
 * otherwise sets off a small explosion where the victim died. The sweet is drawn from a list built
 * once per instance from the sweets set.
 */
package me.ultra42.ultraskills.abilities.trinkets;

import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Set;

import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.skillgroups.Trinkets;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class TrickOrTreat extends Talent {
    private static String name = "TrickOrTreat";

    private static String description = "While wearing a carved pumpkin, killing things drops sweets.";
    private static String tree = "Trinkets";

    private static int requiredLevel = 10;
    private static Material icon = Material.CARVED_PUMPKIN;
    private static int slot = 10;

    public TrickOrTreat() {super(name, description, tree, requiredLevel);}

    public static boolean hasAbility(Player p) {
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new TrickOrTreat(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    /**
     * Seven sweets; an EnumSet iterates in enum declaration order, so treats below always has the
     * same order.
     */
    public static Set<Material> sweets = EnumSet.of(Material.COOKIE,
            Material.GOLDEN_CARROT,
            Material.HONEY_BOTTLE,
            Material.PUMPKIN_PIE,
            Material.CAKE,
            Material.SWEET_BERRIES,
            Material.GLOW_BERRIES
    );

    /**
     * The list copy allows a sweet to be picked by random index.
     */
    List<Material> treats = sweets.stream().toList();

    @EventHandler
    public void onEntityDeath(EntityDeathEvent e) {
        if (e.isCancelled()) return;
        // Deaths not caused by a player, or whose last damage cause is unknown, get nothing extra.
        if (e.getEntity().getKiller() == null) return;
        if (e.getEntity().getKiller().getType() != EntityType.PLAYER) return;

        Player p = e.getEntity().getKiller();

        if ( e.getEntity().getLastDamageCause() == null) return;
        if (Objects.requireNonNull(e.getEntity().getLastDamageCause()).getCause()
                == EntityDamageEvent.DamageCause.ENTITY_ATTACK) {									//	Check if death was a melee kill
            if ( p.getInventory().getHelmet() != null) {						                        //	Check if player is wearing helmet
                if ( p.getInventory().getHelmet().getType().equals(Material.CARVED_PUMPKIN)) {	//	Check if helmet is carved pumpkin

                    if (!hasAbility(p)) return;													//	Check if player has ability

                    // XP is given before the roll, so it comes with both the sweet and the
                    // explosion.
                    Trinkets.giveXP(p, tree, 100, "TRICK-OR-TREAT");

                    double roll = Math.random();															//	Roll for explosion

                    // Math.random() is uniform on [0, 1), so this branch runs 80% of the time;
                    // nextInt(7) then picks each sweet with equal odds, about 11.4% of qualifying
                    // kills apiece.
                    if (roll >= 0.2) {																			//	Skip explosion
                        Random randomizer = new Random();											//	Randomizer for sweets
                        Material treatMaterial = treats.get( randomizer.nextInt( treats.size() ) );	//	Pick a random sweet
                        ItemStack treat = new ItemStack(treatMaterial, 1);							//	Create sweet stack
                        e.getDrops().add(treat);													//	Add items to drops

                    } else {																					//	Create explosion
                        // The other 20% of the time, an explosion of power 1.0 with no fire and no
                        // block breaking goes off at the victim's location.
                        e.getEntity().getLocation().createExplosion(1.0f, false, false);
                    }

                }
            }
        }
    }
}
