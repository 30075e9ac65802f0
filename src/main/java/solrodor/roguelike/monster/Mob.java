/*
 * The model of a spawned dungeon mob: its type, optional name, whether it is a child, and the
 * items it carries per slot. apply fills it from a monster profile. Deeper levels and harder
 * difficulties give more armour and better material; every piece is a single item.
 */
package solrodor.roguelike.monster;

import com.github.fnar.minecraft.block.spawner.MobType;
import com.github.fnar.minecraft.entity.Slot;
import com.github.fnar.minecraft.item.Armour;
import com.github.fnar.minecraft.item.ArmourType;
import com.github.fnar.minecraft.item.RldItemStack;
import com.github.fnar.minecraft.item.Tool;
import com.github.fnar.minecraft.item.ToolType;
import com.github.fnar.minecraft.item.Weapon;
import com.github.fnar.minecraft.item.WeaponType;

import solrodor.roguelike.treasure.loot.Quality;

import java.util.EnumMap;
import java.util.Map;
import java.util.Random;

public class Mob {
    private static final Slot[] ARMOUR_SLOTS = {Slot.HEAD, Slot.CHEST, Slot.LEGS, Slot.FEET};
    private static final ArmourType[] ARMOUR_TYPES = {ArmourType.HELMET, ArmourType.CHESTPLATE, ArmourType.LEGGINGS, ArmourType.BOOTS};

    private final Map<Slot, RldItemStack> items = new EnumMap<>(Slot.class);
    private MobType mobType;
    // No profile names its mobs yet; a named mob shows its name.
    private String name;
    private boolean child;
    private boolean equippable = true;

    // depth 0..4 (top to bottom level), difficulty 0..3 (peaceful to hard).
    public Mob apply(MonsterProfileType profile, int depth, int difficulty, Random random) {
        int level = Math.clamp(depth, 0, 4);
        int hardness = Math.clamp(difficulty, 0, 3);
        mobType = profile.getMobType();
        switch (profile) {
            case ZOMBIE, ZOMBIE_VILLAGER, HUSK -> {
                // One zombie in twenty is a child.
                child = random.nextInt(20) == 0;
                armour(level, hardness, random);
                if (random.nextInt(10) < level + 1) {
                    equipMainhand(new Weapon(WeaponType.SWORD).withQuality(quality(level, hardness, random)).asStack());
                }
            }
            case PIG_ZOMBIE -> {
                armour(level, hardness, random);
                equipMainhand(new Weapon(WeaponType.SWORD).withQuality(Quality.GOLD).asStack());
            }
            case SKELETON -> {
                armour(level, hardness, random);
                equipMainhand(new Weapon(WeaponType.BOW).asStack());
            }
            case WITHER_SKELETON -> {
                armour(level, hardness, random);
                equipMainhand(new Weapon(WeaponType.SWORD).withQuality(quality(level, hardness, random)).asStack());
            }
            case VINDICATOR -> equipMainhand(new Tool(ToolType.AXE).withQuality(quality(level, hardness, random)).asStack());
            // Witches and evokers fight with potions and spells, so they take no items.
            case WITCH, EVOKER -> equippable = false;
        }
        return this;
    }

    // Each armour slot is filled with chance (depth + difficulty) / 10.
    private void armour(int level, int hardness, Random random) {
        for (int i = 0; i < ARMOUR_SLOTS.length; i++) {
            if (random.nextInt(10) < level + hardness) {
                equip(ARMOUR_SLOTS[i], new Armour(ARMOUR_TYPES[i]).withQuality(quality(level, hardness, random)).asStack());
            }
        }
    }

    // The depth, plus up to one grade per difficulty step, minus one: wood at the top on easy,
    // up to diamond at the bottom.
    private static Quality quality(int level, int hardness, Random random) {
        Quality[] grades = Quality.values();
        return grades[Math.clamp(level + random.nextInt(hardness + 1) - 1, 0, grades.length - 1)];
    }

    public Mob withMobType(MobType mobType) {
        this.mobType = mobType;
        return this;
    }

    public Mob equip(Slot slot, RldItemStack item) {
        items.put(slot, item);
        return this;
    }

    public Mob equipMainhand(RldItemStack item) {
        return equip(Slot.MAINHAND, item);
    }

    public Mob equipOffhand(RldItemStack item) {
        return equip(Slot.OFFHAND, item);
    }

    public MobType getMobType() {
        return mobType;
    }

    public String getName() {
        return name;
    }

    public boolean isChild() {
        return child;
    }

    public boolean isEquippable() {
        return equippable;
    }

    public Map<Slot, RldItemStack> getItems() {
        return items;
    }
}
