// Stand-in for the Moloco SDK: load/show errors and ad creation errors.
package com.moloco.sdk.publisher;

/**
 * ErrorType has only four values here, fewer than the Moloco SDK defines.
 */
public class MolocoAdError {
    public enum ErrorType {
        SDK_INIT_ERROR(1000, "SDK was not initialized"),
        AD_LOAD_FAILED(1001, "Ad failed to load"),
        AD_SHOW_ERROR(1003, "Ad failed to show"),
        AD_BID_PARSE_ERROR(1005, "Bid response could not be parsed");

        private final int errorCode;
        private final String description;

        ErrorType(int errorCode, String description) {
            this.errorCode = errorCode;
            this.description = description;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getDescription() {
            return description;
        }
    }

    public enum AdCreateError {
        SDK_INIT_WAS_NOT_COMPLETED_SUCCESSFULLY(2000, "SDK init was not completed"),
        INVALID_AD_UNIT_ID(2001, "Ad unit id is empty");

        private final int errorCode;
        private final String description;

        AdCreateError(int errorCode, String description) {
            this.errorCode = errorCode;
            this.description = description;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getDescription() {
            return description;
        }
    }

    private final ErrorType errorType;
    private final String description;

    MolocoAdError(ErrorType errorType) {
        this.errorType = errorType;
        this.description = errorType.getDescription();
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public String getDescription() {
        return description;
    }
}
