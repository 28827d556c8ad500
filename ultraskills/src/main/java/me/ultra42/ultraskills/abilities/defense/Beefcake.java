/*
 * Gives players with the Beefcake ability temporary extra max health. Each damage event raises
 * their base max health by the raw damage. A once-per-second task then drains that bonus back
 * toward 20. When there is room below the current max, the drain turns the bonus into healing at 2
 * base points per 1 health; otherwise it only shrinks the base by 1. The drain starts only when
 * register calls scheduler.
 */
package me.ultra42.ultraskills.abilities.defense;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Beefcake  extends Talent {

    /**
     * Repeats every 20 ticks with no first delay and checks every online player on the main
     * thread.
     */
    public static void scheduler(){
        BukkitScheduler scheduler = Bukkit.getScheduler();
        scheduler.scheduleSyncRepeatingTask(UltraSkills.getPlugin(), () -> {
            for (Player p : Bukkit.getServer().getOnlinePlayers()){
                if (AbilityManager.hasAbility(p, "Beefcake")){
                    // Example: with base 30 and health 10 of 30, health becomes 11 and the base
                    // becomes 28. The health+1 test leaves the bonus untouched for a player who is
                    // already nearly full.
                    if ((p.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue() >= 22) && (p.getHealth()+1 < p.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue())) {
                        p.setHealth(p.getHealth()+1);
                        // The new base value is taken from getBaseValue(), so other attribute
                        // modifiers stay out of the base.
                        p.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(p.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue() - 2);
                    }
                    else if (p.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue() > 20){
                        // Reached when the base is between 20 and 22, or when the player is too
                        // full to heal. The base shrinks by 1 per second but stops at 20, so 23
                        // becomes 22 and 20.5 becomes 20.
                        p.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(Math.max(20, p.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue() - 1));
                    }
                }
            }
        }, 0, 20);
    }
    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new Beefcake(), p);
        SkillMeta.setMeta("Beefcake", getDescription(), getSkill_group(), getRequiredLevel(), getIcon(), getRequiredLevel());
        scheduler();
    }

    public String getDescription(){
        return "Gain temporary max health upon taking damage. Bonus \"grey health\" over your usual maximum decays faster to heal you.";
    }
    @EventHandler
    public void onEntityDamage(EntityDamageEvent e){
        if (e.isCancelled()) return;
        if (!(e.getEntity() instanceof Player)) return;
        Player p = (Player) e.getEntity();

        if (AbilityManager.hasAbility(p, "Beefcake")) {
            // getDamage is the amount before armor and other reductions. A 6-damage hit at base 20
            // raises the base to 26 even if less health is actually lost.
            p.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(p.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue()+e.getDamage());
        }
    }
    /**
     * Holders get the plain text, and everyone else gets it in dark gray, so the same call serves
     * any viewer.
     */
    public static Component getName(Player p) {
        Component skill_name = Component.text("Beefcake");
        if (!AbilityManager.hasAbility(p,"Beefcake"))
            skill_name = skill_name.color(NamedTextColor.DARK_GRAY); //Looks gray
        return skill_name;
    }
    public Beefcake() {
        super("Beefcake", null, getSkill_group(), getRequiredLevel());
    }
    public static String getSkill_group() {
        return "Defense";
    }

    public static Material getIcon(){
        return Material.COOKED_BEEF;
    }
    public static int getRequiredLevel(){
        return 25;
    }
    public boolean isSecret() {
        return false;
    }
    public int getMaxRanks() {
        return 1;
    }
    public int getBaseCooldown() {
        return 0;
    }
}
