/*
 * Container tests of account handling through the common module, checked against the login
 * service. Each test looks up the beans, creates accounts under its own username and asserts on
 * stored values: passwords are kept as PasswordEncoder output salted with the username, roles come
 * back through getAllRoles, and a duplicate name fails. Assertions on account lists filter by
 * name, so accounts left by other tests do not change them.
 */
package com.syrabex.plugin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syrabex.ejb.remote.PersonManagerRemote;
import com.syrabex.entity.Civilite;
import com.syrabex.entity.Individual;
import com.syrabex.exception.PersistenceViolationException;
import com.syrabex.module.common.ICommonModule;
import com.syrabex.module.common.entity.AccountDTO;
import com.syrabex.sam.PasswordEncoder;
import com.syrabex.sam.ejb.JaasEjb;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;

/**
 * Comptes à travers CommonModule.
 */
public class CommonModuleTest extends ContainerTestSupport {

    private ICommonModule module;

    private JaasEjb login;

    @Before
    public void setUp() throws Exception {
        module = lookup(CommonModule.class, ICommonModule.class);
        login = lookup(LoginAuthService.class, JaasEjb.class);
    }

    /**
     * Un nouveau compte avec sa personne.
     */
    static AccountDTO newAccount(String username) {
        // Builds an enabled account with password "secret" and an email and Individual person
        // derived from the name; the person has no id yet.
        AccountDTO dto = new AccountDTO();
        dto.setUsername(username);
        dto.setPassword("secret");
        dto.setEmail(username + "@example.org");
        dto.setEnabled(true);
        dto.setPerson(new Individual(username + "@example.org", Civilite.monsieur, username, "Jean", new Date()));
        return dto;
    }

    @Test
    public void adminAccountIsMadeWithItsEncodedPassword() throws Exception {
        AccountDTO admin = module.findAccountByUsername("admin");
        assertTrue(admin.isEnabled());
        // The expected value hashes the configured admin password with "{admin}" appended, just as
        // encodePassword builds it.
        assertEquals(PasswordEncoder.encodePassword("admin", ADMIN_PASSWORD), admin.getPassword());
        // Une seconde instance du bean ne touche plus au mot de passe.
        admin = lookup(CommonModule.class, ICommonModule.class).findAccountByUsername("admin");
        assertEquals(PasswordEncoder.encodePassword("admin", ADMIN_PASSWORD), admin.getPassword());
    }

    @Test
    public void createFindAndListAccounts() throws Exception {
        AccountDTO created = module.createAccount(newAccount("alice"));
        assertNotNull(created.getId());

        AccountDTO found = module.findAccountByUsername("alice");
        assertEquals(created.getId(), found.getId());
        // For example, encodePassword("alice", "secret") hashes the UTF-8 bytes of "secret{alice}"
        // with SHA-256 into 64 lowercase hex digits.
        assertEquals(PasswordEncoder.encodePassword("alice", "secret"), found.getPassword());
        // Takes the first member of the role group, which for a new account is expected to be
        // ROLE_USER.
        assertEquals("ROLE_USER", login.getAllRoles("alice").getMembers().iterator().next().getName());
        // Counts only admin and alice, so other stored accounts do not change the result.
        assertTrue(module.listAllAccount().stream().map(AccountDTO::getUsername)
                .filter(name -> name.equals("admin") || name.equals("alice")).count() == 2);
        try {
            // The same username again must be rejected with PersistenceViolationException.
            module.createAccount(newAccount("alice"));
            fail();
        } catch (PersistenceViolationException e) {
            assertEquals("user already exists", e.getMessage());
        }
    }

    @Test
    public void updateChangesFieldsAndEncodesANewPasswordOnce() throws Exception {
        module.createAccount(newAccount("bob"));
        AccountDTO dto = module.findAccountByUsername("bob");
        dto.setEmail("bob@new.org");
        dto.setEnabled(false);
        Individual other = new Individual("bob@new.org", Civilite.monsieur, "Bob", "Jean", null);
        // The replacement person gets its id from a separate save, so the update links the account
        // to a person already stored.
        other.setId(lookup(PersonEJB.class, PersonManagerRemote.class).saveIndividual(null, Civilite.monsieur,
                "Bob", "Jean", null, "bob@new.org"));
        dto.setPerson(other);
        AccountDTO updated = module.updateAccount(dto);
        assertEquals("bob@new.org", updated.getEmail());
        assertFalse(updated.isEnabled());
        assertEquals(dto.getPerson().getId(), module.findAccountByUsername("bob").getPerson().getId());
        // Other fields changed while the password stayed as read from findAccountByUsername, so it
        // must not be hashed a second time.
        assertEquals(PasswordEncoder.encodePassword("bob", "secret"), login.getPassword("bob"));

        // An empty password means the current one is kept.
        dto.setPassword("");
        module.updateAccount(dto);
        assertEquals(PasswordEncoder.encodePassword("bob", "secret"), login.getPassword("bob"));

        // A new plain password is hashed once, with the username as salt.
        dto.setPassword("changed");
        module.updateAccount(dto);
        assertEquals(PasswordEncoder.encodePassword("bob", "changed"), login.getPassword("bob"));
    }

    @Test
    public void deleteRemovesAccountAndUser() throws Exception {
        AccountDTO dto = module.createAccount(newAccount("carol"));
        module.deleteAccount(dto);
        assertFalse(module.listAllAccount().stream().anyMatch(a -> a.getUsername().equals("carol")));
        // The security user is removed too, so no password is found for that name.
        assertNull(login.getPassword("carol"));
        // The freed username can be registered again.
        assertNotNull(module.createAccount(newAccount("carol")).getId());
    }
}
