/*
 * Drives the login service over accounts stored in the shared container: password lookup,
 * last-login stamping, and role collection. Roles come back as a named group whose members mix the
 * user's own authorities with those of the user's groups. Setup must look up CommonModule first,
 * because the admin account used here exists only after that lookup.
 */
package com.syrabex.plugin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.syrabex.entity.security.Authority;
import com.syrabex.entity.security.GroupSec;
import com.syrabex.entity.security.User;
import com.syrabex.module.common.ICommonModule;
import com.syrabex.sam.PasswordEncoder;
import com.syrabex.sam.ejb.JaasEjb;
import com.syrabex.sam.jaas.EvasionPrincipal;

import java.security.Principal;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

/**
 * Service de login à travers JaasEjb.
 */
public class LoginAuthServiceTest extends ContainerTestSupport {

    private JaasEjb login;

    @Before
    public void setUp() throws Exception {
        // Le compte admin est créé par le premier CommonModule.
        lookup(CommonModule.class, ICommonModule.class);
        login = lookup(LoginAuthService.class, JaasEjb.class);
    }

    private Set<String> roles(String userName) {
        // Reduces the role group to a set of names, so the assertions ignore order.
        return login.getAllRoles(userName).getMembers().stream().map(Principal::getName).collect(Collectors.toSet());
    }

    @Test
    public void passwordIsTheStoredOneAndNullForAnUnknownUser() {
        // The stored password is the admin password set in the container properties, encoded
        // together with the user name. An unknown user gets null, not an exception.
        assertEquals(PasswordEncoder.encodePassword("admin", ADMIN_PASSWORD), login.getPassword("admin"));
        assertNull(login.getPassword("nobody"));
    }

    @Test
    public void postLoginStampsTheLastLogin() {
        Date before = new Date();
        login.postLogin("admin");
        EvasionPrincipal principal = login.getEvasionPrincipal("admin");
        assertEquals("admin", principal.getName());
        // "Not before" accepts a stamp equal to before, at the same millisecond.
        assertFalse(principal.getLastLogin().before(before));
    }

    @Test
    public void rolesHoldTheUserAndGroupAuthorities() throws Exception {
        assertEquals("Roles", login.getAllRoles("admin").getName());
        // Admin holds both ROLE_ADMIN and ROLE_USER.
        assertEquals(new HashSet<>(Arrays.asList("ROLE_ADMIN", "ROLE_USER")), roles("admin"));

        // Only ROLE_EDITOR is attached below, so dave's ROLE_USER must come from account creation
        // through the module.
        lookup(CommonModule.class, ICommonModule.class).createAccount(CommonModuleTest.newAccount("dave"));
        DB.tx.begin();
        GroupSec group = new GroupSec("editors");
        group.getAuthorities().add(new Authority("ROLE_EDITOR"));
        // The authority and the group are both persisted within the transaction. The group is then
        // added to the managed User found by name, and the commit writes the link.
        DB.em.persist(group.getAuthorities().iterator().next());
        DB.em.persist(group);
        DB.em.find(User.class, "dave").getGroups().add(group);
        DB.tx.commit();
        // The group's authority is merged with the user's own role.
        assertEquals(new HashSet<>(Arrays.asList("ROLE_EDITOR", "ROLE_USER")), roles("dave"));
    }
}
