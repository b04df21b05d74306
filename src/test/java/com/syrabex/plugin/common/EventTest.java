/*
 * Exercises event recording and date/code/plugin selection against the shared embedded container.
 * Each test takes a fresh start date in setUp and selects only events dated after it, so rows
 * stored by other tests in the same JVM stay out of the results. Events added through the module
 * carry an author, while events added through EventManager directly keep none.
 */
package com.syrabex.plugin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syrabex.module.common.ICommonModule;
import com.syrabex.module.common.entity.IEventData;

import java.util.Date;
import java.util.List;

import javax.ejb.EJBException;

import org.junit.Before;
import org.junit.Test;

/**
 * Evénements à travers CommonModule et EventManager.
 */
public class EventTest extends ContainerTestSupport {

    private ICommonModule module;

    private Date start;

    @Before
    public void setUp() throws Exception {
        module = lookup(CommonModule.class, ICommonModule.class);
        start = new Date();
        // The pause makes every event created in the test later than start, even at millisecond
        // resolution.
        Thread.sleep(10);
    }

    @Test
    public void eventsAreSelectedByDateCodeAndPlugin() throws Exception {
        module.addEvent("pluginA", "Account", "1", "SELECT");
        module.addEvent("pluginB", "Account", "2", "SELECT");
        module.addEvent("pluginA", "Account", "3", "OTHER");

        // Three events were added: the plugin filter removes pluginB's event, and the code filter
        // removes "OTHER", which leaves only entity "1".
        List<? extends IEventData> events = module.getEventforPluginSince(start, "SELECT", "pluginA");
        assertEquals(1, events.size());
        assertEquals("1", events.get(0).getEntityId());
        assertEquals("guest", events.get(0).getAuteur());
        // Without the plugin filter, both SELECT events match, from pluginA and pluginB.
        assertEquals(2, module.getEventSince(start, "SELECT").size());
        // A date taken now is later than all three events, so nothing is selected.
        assertTrue(module.getEventSince(new Date(), "SELECT").isEmpty());
    }

    @Test
    public void blankFieldIsRefusedAndNothingStored() throws Exception {
        try {
            // The blank entity type is refused with an IllegalArgumentException, and the container
            // wraps it in an EJBException.
            module.addEvent("pluginC", " ", "1", "BLANK");
            fail();
        } catch (EJBException e) {
            assertTrue(e.getCause() instanceof IllegalArgumentException);
        }
        // Après une exception système, le conteneur abandonne l'instance : on en prend une autre.
        assertTrue(lookup(CommonModule.class, ICommonModule.class).getEventSince(start, "BLANK").isEmpty());
    }

    @Test
    public void eventWithoutAuthorIsStored() throws Exception {
        DB.tx.begin();
        // EventManager is built on the test's EntityManager and bypasses the module, so it runs
        // inside the UserTransaction begun just above. The commit makes the row visible to the
        // module.
        new EventManager(DB.em).addEvent("pluginD", "Account", "4", "NOAUTHOR");
        DB.tx.commit();
        List<? extends IEventData> events = module.getEventSince(start, "NOAUTHOR");
        assertEquals(1, events.size());
        assertNull(events.get(0).getAuteur());
    }
}
