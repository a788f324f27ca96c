package app.groups;

import fc.j_2;
import fc.k_2;

import rb.l0;

import sa.g1_2;

import sf.l_2;
import sf.m_2;

public final class GroupsKt {
   @g1_2(
      version = "1.2"
   )
   @m_2
   public static final j_2 getGroupByName(@l_2 k_2 $this$group, @l_2 String name) {
      l0.p($this$group, "<this>");
      l0.p(name, "name");
      // Only an fc.l_2 supports lookup by name. Any other k_2 throws instead of returning.
      fc.l_2 namedGroups = $this$group instanceof fc.l_2 ? (fc.l_2)$this$group : null;
      if (namedGroups == null) {
         throw new UnsupportedOperationException("Retrieving groups by name is not supported on this platform.");
      } else {
         return namedGroups.get(name);
      }
   }
}
