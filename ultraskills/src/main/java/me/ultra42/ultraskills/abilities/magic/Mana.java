package me.ultra42.ultraskills.abilities.magic;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.skillgroups.Magic;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Mana extends Talent {
    private static String name = "Mana";
    private static String description = "Regenerate vanilla experience passively up to your your Magic level.";
    private static String tree = "Magic";
    private static int requiredLevel = 8;
    private static Material icon = Material.LAPIS_LAZULI;
    private static int slot = 8;

    public Mana() {
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(Player p) {
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin p, PluginManager m) { // register events, skill meta and the regeneration task
        m.registerEvents(new Mana(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
        scheduler();
    }

    public static void scheduler() {
        BukkitScheduler scheduler = Bukkit.getScheduler();
        // Runs every tick from the moment register is called, and is never cancelled.
        scheduler.scheduleSyncRepeatingTask(UltraSkills.getPlugin(), () -> {
            for (Player p : Bukkit.getServer().getOnlinePlayers()) {
                if (!hasAbility(p)) continue;

                // Regeneration is 0.0005 * level per tick. Example: level 40 gives 0.02 exp per
                // tick, about 0.4 of a level per second.
                int lvl = Magic.getLevel(p, tree);
                // regenerate mana while below the Magic level minus loaned mana

                if ((p.getLevel() - 1) < (lvl - getLoanMana(p)) && p.getExp() + (0.0005f * lvl) < 1.0f) {
                    giveMana(p, 0.0005f * lvl);
                    continue;
                }
                // Second branch: when the addition would pass 1, giveMana rolls a level, but only
                // if that stays below the cap. It uses a stricter level test than the first
                // branch.
                if (p.getLevel() < (lvl - getLoanMana(p)) && p.getExp() + (0.0005f * lvl) > 1.0f) {
                    giveMana(p, 0.0005f * lvl);
                }
            }
        }, 0l, 1l);
    }

    /**
     * Increase a player's casting mana by amount.
     *
     * @param p      the player
     * @param amount the amount to give
     */
    public static void giveMana(Player p, float amount) {
        if (amount < 0) return;
        int lvl_amount = (int) Math.floor(amount);
        float xp_amount = amount - lvl_amount;

        // whole number portion of giving mana
        p.setLevel(p.getLevel() + lvl_amount);

        // decimal portion of giving mana
        float xp = p.getExp();
        xp = xp + xp_amount;
        // Overflow resets exp to 0 instead of carrying the remainder, so any amount past 1.0 is
        // lost.
        if (xp > 1.0f) {
            xp = 0.0f;
            p.setLevel(p.getLevel() + 1);
        }
        p.setExp(xp);
    }

    /**
     * Consumes a player's mana in the amount specified. This method gives experience in the Magic tree
     *
     * @param p      the player whose mana to consume
     * @param amount the amount to consume
     * @param spell  a string of the spell name to pass onto the linked time cooldown talent
     * @return true if successful, false if not
     */
    public static boolean manaConsume(Player p, float amount, String spell) {
        if (amount < 0) return false;
        // With TimeIsMana the spell costs cooldown instead of levels, and no Magic XP is given.
        if (AbilityManager.hasAbility(p, "TimeIsMana") && AbilityManager.isOffCooldown(p, spell)) {
            TimeIsMana.manaToCooldown(p, spell, amount);
            return true;
        } else if (AbilityManager.hasAbility(p, "TimeIsMana")) {
            return false; // time is mana is on cooldown, so the spell cant be played.
        }

        // Example: amount 3 gives lvl_amount 3 and xp_amount 0; amount 0.1 gives 0 and 0.1.
        int lvl_amount = (int) Math.floor(amount);
        float xp_amount = amount - lvl_amount;

        // check if player has enough xp
        if (!hasEnoughMana(p, amount)) return false;

        // consume whole number portion of mana
        if (lvl_amount >= 1) p.setLevel(p.getLevel() - lvl_amount);

        // consume decimal portion of mana
        float xp = p.getExp();
        xp = xp - xp_amount;
        if (xp < 0) {
            // hasEnoughMana has made sure a level is left to borrow.
            // Borrows one level to cover the fractional part. Example: exp 0.05 minus 0.1 becomes
            // 0.95 and one level is removed.
            xp = xp + 1.0f;
            p.setLevel(p.getLevel() - 1);
        }
        p.setExp(xp);

        // XP is amount * 100, truncated. Example: 0.1 gives 10 and 3 gives 300.
        Magic.giveXP(p, tree, (int) (amount * 100.0f), "SPELL-CASTING");

        return true;
    }

    public static void indicators(Player p) {
        // particle burst around the player's eyes
        for (int i = 0; i < 20; i++) {
            p.spawnParticle(Particle.COMPOSTER, p.getEyeLocation(), 1, Math.random(), Math.random(), Math.random());
        }

        UltraSkills.getPlugin().getLogger().info(p.getName() + " gains energy from the sun. (4s)");
    }

    /**
     * get an int value of loaned mana
     *
     * @param p the player
     * @return an int value of loaned mana
     */
    public static int getLoanMana(Player p) {
        NamespacedKey key = new NamespacedKey(UltraSkills.getPlugin(), "loan_mana");

        // check container for current loaned mana
        if (!p.getPersistentDataContainer().has(key, PersistentDataType.INTEGER) || !Conjure.hasAbility(p)) {
            p.getPersistentDataContainer().set(key, PersistentDataType.INTEGER, 0);
        }
        return p.getPersistentDataContainer().get(key, PersistentDataType.INTEGER);
    }

    /**
     * simulates manaCheck with manaConsume but doesn't consume mana. Doesn't give magic XP either
     *
     * @param p      the player
     * @param amount the amount to spend
     * @return true if the same manaCheck would pass; false if not
     */
    public static boolean hasEnoughMana(Player p, float amount) {
        // The checks that manaConsume runs before it takes anything, without the TimeIsMana path,
        // so it can disagree for players with that talent.
        if (amount < 0) return false;
        int lvl_amount = (int) Math.floor(amount);
        float xp_amount = amount - lvl_amount;

        // check if player has enough xp
        if (lvl_amount > p.getLevel()) return false;

        // check decimal portion of mana
        float xp = p.getExp();
        xp = xp - xp_amount;
        if (xp < 0) { // would need to lvl down
            if (p.getLevel() - lvl_amount <= 0) return false; // no mana left wupsiedoodles
        }

        return true;
    }
}
