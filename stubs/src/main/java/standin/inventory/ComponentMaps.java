// Part of the stand-in for the Paper server: writes text components as plain maps (and back) for the YAML data file.
package standin.inventory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

final class ComponentMaps {
    private ComponentMaps() {}

    static Map<String, Object> toMap(Component c) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("text", c instanceof TextComponent t ? t.content() : PlainTextComponentSerializer.plainText().serialize(c.children(List.of())));
        if (c.color() != null) map.put("color", c.color().asHexString());
        for (TextDecoration d : TextDecoration.values()) {
            TextDecoration.State s = c.decoration(d);
            if (s != TextDecoration.State.NOT_SET) map.put(d.name().toLowerCase(), s == TextDecoration.State.TRUE);
        }
        if (!c.children().isEmpty()) {
            List<Object> extra = new ArrayList<>();
            for (Component child : c.children()) extra.add(toMap(child));
            map.put("extra", extra);
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    static Component fromMap(Object o) {
        if (!(o instanceof Map<?, ?> map)) return Component.text(String.valueOf(o));
        Component c = Component.text(String.valueOf(map.get("text")));
        if (map.get("color") instanceof String hex) {
            TextColor color = TextColor.fromHexString(hex);
            NamedTextColor named = color == null ? null : NamedTextColor.namedColor(color.value());
            c = c.color(named != null ? named : color);
        }
        for (TextDecoration d : TextDecoration.values())
            if (map.get(d.name().toLowerCase()) instanceof Boolean b) c = c.decoration(d, b);
        if (map.get("extra") instanceof List<?> extra)
            for (Object child : extra) c = c.append(fromMap(child));
        return c;
    }
}
