/* Stand-in for Minecraft's banner pattern registry entries (Minecraft 26.1). The pattern ids and their legacy
   short codes (used by the data fixer for pre-1.13 banners) are vanilla facts that minecraft-data
   does not carry, so they are listed here once. */
package net.minecraft.world.level.block.entity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.Identifier;

public record BannerPattern(Identifier assetId, String translationKey) {
    public static final Map<String, String> LEGACY_CODES = codes();

    private static Map<String, String> codes() {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : ("b=base bo=border bri=bricks mc=circle cre=creeper cr=cross cbo=curly_border"
                + " ld=diagonal_left lud=diagonal_up_left rd=diagonal_up_right rud=diagonal_right flo=flower"
                + " gra=gradient gru=gradient_up hh=half_horizontal hhb=half_horizontal_bottom"
                + " vh=half_vertical vhr=half_vertical_right moj=mojang mr=rhombus sku=skull"
                + " bl=square_bottom_left br=square_bottom_right tl=square_top_left tr=square_top_right"
                + " sc=straight_cross bs=stripe_bottom cs=stripe_center dls=stripe_downleft"
                + " drs=stripe_downright ls=stripe_left ms=stripe_middle rs=stripe_right ss=small_stripes"
                + " ts=stripe_top bts=triangles_bottom tts=triangles_top bt=triangle_bottom tt=triangle_top"
                + " glb=globe pig=piglin").split(" ")) {
            String[] parts = pair.split("=");
            map.put(parts[0], parts[1]);
        }
        return Collections.unmodifiableMap(map);
    }

    public static void bootstrap(MappedRegistry<BannerPattern> registry) {
        for (String name : LEGACY_CODES.values()) {
            Identifier id = Identifier.withDefaultNamespace(name);
            registry.register(id, new BannerPattern(id, "block.minecraft.banner." + name));
        }
    }
}
