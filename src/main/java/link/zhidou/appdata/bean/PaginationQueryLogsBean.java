/*
 * One page of call logs: position fields describe where the page sits, and records holds its
 * calls, each with times in milliseconds and a duration in seconds.
 */
package link.zhidou.appdata.bean;

import java.util.List;

/**
 * One page of the device's call logs. records is empty past the last page.
 */
public class PaginationQueryLogsBean extends BaseResp {
    /**
     * The paging fields are boxed, so any of them is null when the answer leaves it out; unbox
     * with care.
     */
    private Integer current;
    private Integer size;
    private Integer pages;
    private Integer total;
    private List<RecordsDTO> records;

    public Integer getCurrent() {
        return current;
    }

    public Integer getSize() {
        return size;
    }

    public Integer getPages() {
        return pages;
    }

    public Integer getTotal() {
        return total;
    }

    /**
     * The empty list past the last page is the end-of-pages signal; a null means the answer had no
     * records field at all.
     */
    public List<RecordsDTO> getRecords() {
        return records;
    }

    /**
     * One call. startTime and endTime are epoch milliseconds, duration is in seconds.
     */
    public static class RecordsDTO {
        private String deviceCallId;
        private Long startTime;
        private Long endTime;
        /**
         * Seconds, unlike the millisecond times, so convert before comparing: a duration of 90
         * matches 90000 ms between startTime and endTime.
         */
        private Integer duration;
        private Integer status;

        public String getDeviceCallId() {
            return deviceCallId;
        }

        public Long getStartTime() {
            return startTime;
        }

        public Long getEndTime() {
            return endTime;
        }

        public Integer getDuration() {
            return duration;
        }

        public Integer getStatus() {
            return status;
        }
    }
}
