/*
 * Looks up a regex match group by its name, for match results whose group collection supports
 * lookup by name; any other collection makes the call throw.
 */
package app.groups;

import kotlin.text.MatchGroup;
import kotlin.text.MatchGroupCollection;
import kotlin.text.MatchNamedGroupCollection;

import kotlin.jvm.internal.Intrinsics;

import kotlin.SinceKotlin;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GroupsKt {
   @SinceKotlin(
      version = "1.2"
   )
   @Nullable
   public static final MatchGroup getGroupByName(@NotNull MatchGroupCollection $this$group, @NotNull String name) {
      // Kotlin non-null checks: a null receiver or name passed from Java fails here with an
      // exception naming the parameter, before any lookup.
      Intrinsics.checkNotNullParameter($this$group, "<this>");
      Intrinsics.checkNotNullParameter(name, "name");
      // Only a MatchNamedGroupCollection supports lookup by name. Any other MatchGroupCollection throws instead of returning.
      MatchNamedGroupCollection namedGroups = $this$group instanceof MatchNamedGroupCollection ? (MatchNamedGroupCollection)$this$group : null;
      if (namedGroups == null) {
         throw new UnsupportedOperationException("Retrieving groups by name is not supported on this platform.");
      } else {
         // A null result means the named group captured nothing.
         return namedGroups.get(name);
      }
   }
}
