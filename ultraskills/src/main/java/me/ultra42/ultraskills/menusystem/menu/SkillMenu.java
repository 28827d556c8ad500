/*
 * Builds a 54-slot inventory for one skill group, in which the player unlocks or drops that
 * group's abilities by clicking them. setMenuItems lays out a back button, locked "Level n" panes
 * for levels not yet reached, and the group's skill icons at the slots SkillMeta gives them.
 * handleMenu maps a clicked slot back to a skill through SkillMeta.getSkillBySlot and changes the
 * player's abilities through AbilityManager. Each click on a skill opens a fresh SkillMenu, so the
 * title and icons redraw from the new state.
 */
package me.ultra42.ultraskills.menusystem.menu;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.menusystem.PlayerMenuUtility;
import me.ultra42.ultraskills.skillgroups.SkillGroup;
import me.ultra42.ultraskills.utilities.AbilityManager;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class SkillMenu extends Menu {
    /**
     * Group name used as the lookup key for XP, level, colours and skills, so it has to match the
     * names SkillGroup and SkillMeta use.
     */
    String skill_group_name;

    // Constructor
    public SkillMenu(PlayerMenuUtility playerMenuUtility, String skill_group_name) {
        super(playerMenuUtility);
        this.skill_group_name = skill_group_name;
    }

    @Override
    public TextComponent getMenuName() {
        Player p = playerMenuUtility.getOwner();
        int xp = SkillGroup.getXP(p, skill_group_name);
        int lvl = SkillGroup.getLevel(xp, skill_group_name);

        // Title reads "<group> <level>  <xp>/<xp for next level>xp"; at level 3 with 250 XP it
        // shows the group name, "3  250/", then the requirement SkillGroup gives for level 4.
        return Component.text((skill_group_name + " "), SkillGroup.getSkillColor((skill_group_name))).append(Component.text((lvl + "  "), NamedTextColor.WHITE)).append(Component.text(xp, NamedTextColor.YELLOW)).append(Component.text(("/" + SkillGroup.getLevelRequirement((lvl + 1), skill_group_name) + "xp"), NamedTextColor.DARK_GRAY));
    }

    @Override
    public int getSlots() { return 54; }

    @Override
    public void handleMenu(InventoryClickEvent e) {
        Player p = (Player) e.getWhoClicked();
        // The barrier item is the back button placed at slot 53, and clicking it opens the main
        // menu for the same player.
        switch(e.getCurrentItem().getType()) {
            case BARRIER:
                new MainMenu(UltraSkills.getPlayerMenuUtility(p)).open(p);
                break;
        }

        // Handle Ability
        int slot = e.getSlot();
        // Only the first skill found for the slot is used; an empty list means the slot holds no
        // skill, and the click ends here without reopening the menu.
        List<String> clickedOnSkill = SkillMeta.getSkillBySlot(slot, this.skill_group_name);
        if (!clickedOnSkill.isEmpty()) {
            String s = clickedOnSkill.get(0);
            // An owned skill is removed through AbilityManager.removeCooldown; otherwise it is
            // unlocked by storing a zero cooldown, but only when the group level reaches
            // SkillMeta's required level.
            if (AbilityManager.hasAbility(p, s)) {
                p.sendMessage("Removing point from " + s);
                AbilityManager.removeCooldown(p, s);
                p.playSound(p.getEyeLocation(), Sound.BLOCK_STONE_BUTTON_CLICK_OFF,4,4);
            } else if (!AbilityManager.hasAbility(p, s) && SkillGroup.getLevel(p, skill_group_name) >= SkillMeta.getRequiredLevel(s)) {
                p.sendMessage("Unlocking " + s);
                AbilityManager.putCooldown(p, s, 0);
                p.playSound(p.getEyeLocation(), Sound.BLOCK_STONE_BUTTON_CLICK_ON, 4, 4);
            } else {
                p.sendMessage("Need " + this.skill_group_name + " level " + SkillMeta.getRequiredLevel(s));
            }
            // The new menu rebuilds the title and icons from the changed ability state.
            new SkillMenu(UltraSkills.getPlayerMenuUtility(p), skill_group_name).open(p);
        }
    }

    @Override
    public void setMenuItems(Player p) {
        ArrayList<Component> coming_soon_lore = new ArrayList<>();
        coming_soon_lore.add(Component.text("Coming soon..."));

        int level = SkillGroup.getLevel(p, skill_group_name);

        // BACK BUTTON
        inventory.setItem(53, createItem(Component.text("Back to main menu"), Material.BARRIER, null, 1));

        // LOCK BAR
        for (int i = 1; i <= 50; i++) {
            // Panes fill only slots above the player's level, so at level 3 slots 4 to 50 get
            // black panes whose stack size equals that level number; slot 0 is never covered by
            // this loop.
            if (i > level) {
                ItemStack item = createItem(Component.text("Level " + i), Material.BLACK_STAINED_GLASS_PANE, coming_soon_lore, i);
                inventory.setItem(i, item);
            }
        }

        // SHOW SKILL TREE
        SkillMeta.getAllItemsByTree().forEach((key, value) -> {
            if (Objects.equals(value, skill_group_name)) {
                int amount = SkillMeta.getSlot(key);
                // A skill at slot 0 would otherwise get a stack of size 0, so its amount is raised
                // to 1.
                amount = (amount == 0) ? 1 : amount;
                Component name = SkillMeta.getNameComponent(key);
                Material icon = SkillMeta.getIcon(key);
                ArrayList<Component> description = SkillMeta.getDescriptionComponent(key);
                int slot = SkillMeta.getSlot(key);
                ItemStack item = Menu.createItem(name, icon, description, amount);
                // Owned skills get a curse enchantment for the glint; unowned skills whose slot is
                // above the group level are turned into the group's glass pane, so here the slot
                // number also works as the level at which the icon shows normally.
                if (AbilityManager.hasAbility(p, key)) {
                    item.addUnsafeEnchantment(Enchantment.BINDING_CURSE, 1);
                } else if (level < slot) {
                    item.setType(SkillGroup.getSkillGlassPane(skill_group_name));
                }
                // Written after the lock bar, so a skill icon replaces any black pane already in
                // its slot.
                this.inventory.setItem(slot, item);
            }
        });
    }
}
