package com.syrabex.plugin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrabex.module.common.ICommonModule;
import com.syrabex.module.common.entity.AccountDTO;
import com.syrabex.sam.PasswordEncoder;

import org.junit.Before;
import org.junit.Test;

/**
 * Comptes et événements à travers CommonModule.
 */
public class CommonModuleTest extends ContainerTestSupport {

    private ICommonModule module;

    @Before
    public void setUp() throws Exception {
        module = lookup(CommonModule.class, ICommonModule.class);
    }

    @Test
    public void adminAccountIsMadeWithItsEncodedPassword() throws Exception {
        AccountDTO admin = module.findAccountByUsername("admin");
        assertTrue(admin.isEnabled());
        assertEquals(PasswordEncoder.encodePassword("admin", "adminadmin"), admin.getPassword());
        // Une seconde instance du bean ne touche plus au mot de passe.
        admin = lookup(CommonModule.class, ICommonModule.class).findAccountByUsername("admin");
        assertEquals(PasswordEncoder.encodePassword("admin", "adminadmin"), admin.getPassword());
    }
}
