/*
 * Turns a spell's mana cost into a cooldown through AbilityManager.putCooldown. The cooldown is
 * scaled by 1.1 raised to one more than a "loan_mana" integer kept in the player's persistent
 * data. Reading that integer writes 0 back whenever it is missing or the player lacks Conjure.
 */
package me.ultra42.ultraskills.abilities.magic;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class TimeIsMana extends Talent
{
    private static String name = "TimeIsMana";
    private static String description = "All abilities cost no mana, but have cooldowns proportional to their original mana costs.";
    private static String tree = "Magic";
    private static int requiredLevel = 30;
    private static Material icon = Material.CLOCK;
    private static int slot = 30;

    public TimeIsMana()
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
        manager.registerEvents(new TimeIsMana(), plugin);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    public static void manaToCooldown(Player p, String spell, float mana)
    {
        if (mana < 0) return;
        // E.g. mana 0.5 with loan 0 gives 0.5 * 10000 * 1.1 = 5500, and with loan 2 gives 0.5 *
        // 10000 * 1.331 = 6655; the int cast truncates toward zero, and zero mana gives a cooldown
        // of 0.
        int ms = (int) (mana* 10000 * Math.pow(1.1, getLoanMana(p) + 1));
        AbilityManager.putCooldown(p, spell, ms);
    }

    public static int getLoanMana(Player p)
    {
        NamespacedKey key = new NamespacedKey(UltraSkills.getPlugin(), "loan_mana");
        // A missing value, or a player without Conjure, is reset to 0, so only Conjure holders
        // keep a nonzero loan, and the read below always finds a stored value.
        if (!p.getPersistentDataContainer().has(key, PersistentDataType.INTEGER) || !Conjure.hasAbility(p))
        {
            p.getPersistentDataContainer().set(key, PersistentDataType.INTEGER, 0);
        }
        return p.getPersistentDataContainer().get(key, PersistentDataType.INTEGER);
    }

}
