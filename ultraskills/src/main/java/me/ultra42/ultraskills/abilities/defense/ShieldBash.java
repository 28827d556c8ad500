/*
 * Stuns any living entity that a ShieldBash holder hits while holding a shield in the main hand,
 * by passing it to Stun.stunEntity with 60.
 */
package me.ultra42.ultraskills.abilities.defense;

import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.effects.Stun;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class ShieldBash extends Talent {
    private static String name = "ShieldBash";
    private static String description = "Punch things with a shield to stun.";
    private static String tree = "Defense";
    private static int requiredLevel = 12;
    private static Material icon = Material.SHIELD;
    private static int slot = 12;

    public ShieldBash() {
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(Player p) {
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new ShieldBash(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    @EventHandler
    private void onShieldAttack(EntityDamageByEntityEvent e) {
        // For projectiles the damager is the projectile, not the shooter, so only direct hits by
        // the player pass this test.
        if (e.getDamager() instanceof Player p && hasAbility(p)) {
            if (e.getEntity() instanceof LivingEntity l){
                ItemStack i = p.getInventory().getItemInMainHand();
                // Only the main hand is checked, so a shield in the off hand doesn't count. The
                // hit's own damage is left unchanged.
                if (!i.getType().equals(Material.SHIELD)) return;
                Stun.stunEntity(l, 60);
            }
        }
    }
}
