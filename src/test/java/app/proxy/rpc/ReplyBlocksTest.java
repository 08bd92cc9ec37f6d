/*
 * Checks the reply blocks that turn a raw response string into a channel reply. Each block is
 * built from a text and a recording Reply, then run once on a main-dispatcher scope, and the map
 * it passes to success is compared. The HTTP blocks must tell empty, unparsable, error-bearing and
 * body-bearing responses apart. The speed-test blocks must report failure messages and key their
 * results by id, and the domain block must carry the parse error detail.
 */
package app.proxy.rpc;

import static org.junit.Assert.assertEquals;

import java.util.Map;
import java.util.function.BiFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import runner.AppRunner;

import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

@RunWith(RobolectricTestRunner.class)
public class ReplyBlocksTest {
    /**
     * Shared by every test whose block takes a VpnMethodHandler.
     */
    private static final VpnMethodHandler HANDLER = new VpnMethodHandler(null);

    /**
     * Builds the block from text and reply, invokes the Function2 with a main-dispatcher scope and
     * null as its second argument, and returns what reached success; value stays null if the block
     * answered through error or notImplemented.
     */
    private static Object reply(BiFunction<String, V.e_2, Function2> block, String text) {
        final AppRunner.Reply reply = new AppRunner.Reply();
        // The value is read as soon as invoke returns, so a block must reply before returning for
        // these checks to see it.
        block.apply(text, reply).invoke(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), null);
        return reply.value;
    }

    @Test
    public void httpRepliesTellEmptyMalformedErrorAndBody() {
        for (BiFunction<String, V.e_2, Function2> block : java.util.List.<BiFunction<String, V.e_2, Function2>>of(
                (t, r) -> new HttpResponseParser(t, r, null), (t, r) -> new HttpResponseReader(t, r, null))) {
            assertEquals(Map.of("success", false, "error", "Empty response"), reply(block, ""));
            assertEquals(Map.of("success", false, "error", "Failed to parse response"), reply(block, "{"));
            // A non-empty error field makes the reply a failure, and statusCode is 0 when the
            // response has no status_code.
            assertEquals(Map.of("success", false, "error", "refused", "statusCode", 0), reply(block, "{\"error\":\"refused\"}"));
            // An empty error string counts as no error, and a missing status_code gives 200.
            assertEquals(Map.of("success", true, "body", "ok", "statusCode", 200), reply(block, "{\"error\":\"\",\"body\":\"ok\"}"));
            // A status_code that is not a number fails the whole parse instead of falling back to
            // a default.
            assertEquals(Map.of("success", false, "error", "Failed to parse response"), reply(block, "{\"status_code\":\"x\"}"));
        }
    }

    @Test
    public void speedTestRepliesTellEmptyMalformedAndKeyResultsById() {
        final BiFunction<String, V.e_2, Function2> one = (t, r) -> new ConfigParser(t, r, HANDLER, null);
        // A null result is reported as the speed test failing, not as a parse error.
        assertEquals(Map.of("success", false, "message", "Speed test failed"), reply(one, null));
        // Valid JSON of the wrong shape is still reported as a parse failure.
        assertEquals(Map.of("success", false, "message", "Failed to parse result"), reply(one, "[1]"));
        final BiFunction<String, V.e_2, Function2> many = (t, r) -> new ServerListParser(t, r, HANDLER, null);
        assertEquals(Map.of("success", false, "message", "Failed to parse results"), reply(many, "[1]"));
        // Each result is keyed by its id, or else by its server_addr; the entry with only delay
        // has neither and is left out of data.
        assertEquals(Map.of("success", true, "data", Map.of("a", Map.of("id", "a"), "h:1", Map.of("server_addr", "h:1"))),
                reply(many, "[{\"id\":\"a\"},{\"server_addr\":\"h:1\"},{\"delay\":3}]"));
    }

    @Test
    public void aDomainReplyCarriesTheParseErrorDetail() {
        final BiFunction<String, V.e_2, Function2> block = (t, r) -> new JsonResultParser(t, r, HANDLER, null);
        assertEquals(Map.of("success", false, "error", "Empty response"), reply(block, null));
        // Only the first 26 characters are fixed; the text after "response: " is the parser's own
        // detail for the array that is not an object.
        assertEquals("Failed to parse response: ", ((String) ((Map) reply(block, "[]")).get("error")).substring(0, 26));
        assertEquals(Map.of("success", true, "data", Map.of("n", 1)), reply(block, "{\"n\":1}"));
    }
}
