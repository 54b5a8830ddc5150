/*
 * Indexes a list of components by id and by name, so callers can iterate all of them or look one
 * up by name.
 */
package almero.connector.matillion;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.util.Pair;

class ComponentHandler {

    private final Map<Long, Component> componentById;
    private final Map<String, Component> componentByName;

    private ComponentHandler(Map<Long, Component> componentById) {
        this.componentById = componentById;
        // Components whose name() is null are left out of the name index; two components with the
        // same name make toUnmodifiableMap throw IllegalStateException.
        componentByName = componentById.values().stream()
                .flatMap(c -> Stream.ofNullable(c.name()).map(n -> Pair.of(n, c)))
                .collect(Collectors.toUnmodifiableMap(Pair::getKey, Pair::getValue));
    }

    static ComponentHandler of(List<? extends Component> components) {
        // Collectors.toMap throws IllegalStateException if two components share an id.
        return new ComponentHandler(components.stream().collect(Collectors.toMap(Component::id, Function.identity())));
    }

    Collection<Component> allComponents() {
        return componentById.values();
    }

    @Nullable
    Component getByName(String name) {
        // Returns null for an unknown name and for components that had no name.
        return componentByName.get(name);
    }

}
