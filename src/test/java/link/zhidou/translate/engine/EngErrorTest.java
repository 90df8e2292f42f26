/*
 * Checks how EngError.fromException turns a gRPC status into an EngError. A description holding a
 * JSON object with a numeric code selects a specific error. A code with no expected mapping, or a
 * description that is not that JSON, yields the default passed in.
 */
package link.zhidou.translate.engine;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.grpc.Status;

@RunWith(RobolectricTestRunner.class)
public class EngErrorTest {

    /**
     * Wraps the code in the JSON description shape the mapper reads, under PERMISSION_DENIED, with
     * ERR_STT_UNKNOWN as the fallback; for example map(8) builds {"code":8,"msg":"x"} and is
     * expected to give ERR_RESOURCE_EXHAUSTED.
     */
    private static EngError map(int code) {
        return EngError.fromException(Status.PERMISSION_DENIED
                .withDescription("{\"code\":" + code + ",\"msg\":\"x\"}").asRuntimeException(), EngError.ERR_STT_UNKNOWN);
    }

    @Test
    public void mapsTheCloudsErrorCodes() {
        assertEquals(EngError.ERR_AUTH_EXPIRED, map(2));
        assertEquals(EngError.ERR_AUTH_EXPIRED, map(7));
        assertEquals(EngError.ERR_RESOURCE_EXHAUSTED, map(8));
        assertEquals(EngError.ERR_DEVICE_ILLEGAL, map(9));
        assertEquals(EngError.ERR_UNAUTHENTICATED, map(6011));
        // Code 1 is expected to come back as the fallback that map passes in.
        assertEquals(EngError.ERR_STT_UNKNOWN, map(1));
    }

    @Test
    public void aDescriptionThatIsNotTheCloudsJsonGivesTheDefault() {
        assertEquals(EngError.ERR_TRANS_UNKNOWN, EngError.fromException(
                Status.UNAVAILABLE.withDescription("io exception").asException(), EngError.ERR_TRANS_UNKNOWN));
    }
}
