/*
 * Awards Foraging XP for kills. When a player kills an entity whose type is in foraging_mobs and
 * which carries no bred-by-players string in its persistent data, the killer gets 500 XP with the
 * entity's name as the reason. Farming's breeding handler writes that same key onto bred children,
 * so those kills are left to Farming instead.
 */
package me.ultra42.ultraskills.skillgroups;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Set;

import me.ultra42.ultraskills.UltraSkills;

import net.kyori.adventure.text.Component;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class Foraging extends SkillGroup {

    static String skill_group_name = "Foraging";

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new Foraging(), p);
    }

    public static HashMap<Integer, ItemStack> getSkillTree(Player p) {
        HashMap<Integer, ItemStack> skillTree = new HashMap<>();

        ArrayList<Component> coming_soon_lore = new ArrayList<>();
        coming_soon_lore.add(Component.text("Coming soon..."));

        return skillTree;
    }

    public static int getXP(Player p) {
        return getXP(p, skill_group_name);
    }

    /**
     * A kill of any type outside this set gives no Foraging XP.
     */
    public static Set<EntityType> foraging_mobs = EnumSet.of(EntityType.BEE,
            EntityType.SLIME, EntityType.MAGMA_CUBE, EntityType.SQUID, EntityType.CREEPER, EntityType.CHICKEN, EntityType.COD,
            EntityType.SALMON, EntityType.MUSHROOM_COW, EntityType.RABBIT, EntityType.SHEEP, EntityType.TRADER_LLAMA,
            EntityType.LLAMA, EntityType.GLOW_SQUID, EntityType.TROPICAL_FISH, EntityType.HORSE,
            EntityType.DONKEY, EntityType.MULE);

    /**
     * The checks run in order: a cancelled event, no killing player, then an unlisted type; each
     * ends the handler before the key lookup.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onEntityDeath(EntityDeathEvent e) {
        if (e.isCancelled()) return;
        if (e.getEntity().getKiller() == null) return;
        if (!foraging_mobs.contains(e.getEntity().getType())) return;

        Player p = e.getEntity().getKiller();
        // The key is rebuilt from the same plugin and name on each death, so it equals the key set
        // on bred children.
        if (!e.getEntity().getPersistentDataContainer().has(
                new NamespacedKey(UltraSkills.getPlugin(), "bred-by-players"), PersistentDataType.STRING)) {
            int xp = 500;
            UltraSkills.getPlugin().getLogger().info("Giving foraging XP:"+xp);
            giveXP(p, skill_group_name, xp, e.getEntity().getName());
        }
    }
}
