// Part of the stand-in for the Paper server: a living entity (mobs and players).
package org.bukkit.entity;

import java.util.Collection;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.attribute.Attributable;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.RayTraceResult;

public interface LivingEntity extends Attributable, Damageable, ProjectileSource {
    Location getEyeLocation();
    Sound getDeathSound();
    double getEyeHeight();
    boolean addPotionEffect(PotionEffect effect);
    boolean hasPotionEffect(PotionEffectType type);
    PotionEffect getPotionEffect(PotionEffectType type);
    void removePotionEffect(PotionEffectType type);
    Collection<PotionEffect> getActivePotionEffects();
    boolean hasAI();
    void setAI(boolean ai);
    Player getKiller();
    int getRemainingAir();
    void setRemainingAir(int ticks);
    void setMaximumAir(int ticks);
    boolean isGliding();
    void setGliding(boolean gliding);
    boolean isSwimming();
    void setSwimming(boolean swimming);
    boolean isSleeping();
    boolean isClimbing();
    boolean isJumping();
    ItemStack getActiveItem();
    boolean hasLineOfSight(Entity other);
    Block getTargetBlock(int maxDistance);
    BlockFace getTargetBlockFace(int maxDistance);
    Entity getTargetEntity(int maxDistance);
    RayTraceResult rayTraceBlocks(double maxDistance);
}
