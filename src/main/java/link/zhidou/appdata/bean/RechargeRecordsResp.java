/*
 * Holds one page of order records returned by Apis.rechargeRecords, as Gson maps it from JSON by
 * field name. The top level carries the paging figures and two lists: records holds the rows of
 * the page as RecordsDTO, and orders holds sort instructions as OrdersDTO. Nothing here computes
 * or checks the figures; pages, size and total are taken as the server sends them. Both nested
 * types are static, which Gson needs in order to create them without an enclosing instance.
 */
package link.zhidou.appdata.bean;

import java.util.List;

public class RechargeRecordsResp extends BaseResp  {


        /**
         * countId and maxLimit are Object, so Gson stores whatever JSON value arrives, null
         * included, without a fixed type.
         */
        private Object countId;
        /**
         * The boxed paging figures stay null when their key is missing, so unboxing current,
         * pages, size or total without a check throws NullPointerException.
         */
        private Integer current;
        private Object maxLimit;
        private Boolean optimizeCountSql;
        /**
         * Each entry pairs a column name with an asc flag. An absent key leaves the list null,
         * while [] in the JSON gives an empty list.
         */
        private List<OrdersDTO> orders;
        private Integer pages;
        /**
         * Gson builds this as an ArrayList of RecordsDTO from the JSON array, and the same
         * null-versus-empty rule as orders applies.
         */
        private List<RecordsDTO> records;
        /**
         * searchCount and optimizeCountSql are stored as sent, and nothing in this class uses
         * them.
         */
        private Boolean searchCount;
        private Integer size;
        private Integer total;


        public Object getCountId() {
            return countId;
        }

        public Integer getCurrent() {
            return current;
        }

        public Object getMaxLimit() {
            return maxLimit;
        }

        public Boolean getOptimizeCountSql() {
            return optimizeCountSql;
        }

        public List<OrdersDTO> getOrders() {
            return orders;
        }

        public Integer getPages() {
            return pages;
        }

        public List<RecordsDTO> getRecords() {
            return records;
        }

        public Boolean getSearchCount() {
            return searchCount;
        }

        public Integer getSize() {
            return size;
        }

        public Integer getTotal() {
            return total;
        }

        public void setCountId(Object countId) {
            this.countId = countId;
        }

        public void setCurrent(Integer current) {
            this.current = current;
        }

        public void setMaxLimit(Object maxLimit) {
            this.maxLimit = maxLimit;
        }

        public void setOptimizeCountSql(Boolean optimizeCountSql) {
            this.optimizeCountSql = optimizeCountSql;
        }

        public void setOrders(List<OrdersDTO> orders) {
            this.orders = orders;
        }

        public void setPages(Integer pages) {
            this.pages = pages;
        }

        public void setRecords(List<RecordsDTO> records) {
            this.records = records;
        }

        public void setSearchCount(Boolean searchCount) {
            this.searchCount = searchCount;
        }

        public void setSize(Integer size) {
            this.size = size;
        }

        public void setTotal(Integer total) {
            this.total = total;
        }

        /**
         * As a static nested class, it can be created by Gson with no outer RechargeRecordsResp,
         * which a non-static inner class would need.
         */
        public static class OrdersDTO {

            private Boolean asc;
            private String column;

            public Boolean getAsc() {
                return asc;
            }

            public String getColumn() {
                return column;
            }

            public void setAsc(Boolean asc) {
                this.asc = asc;
            }

            public void setColumn(String column) {
                this.column = column;
            }
        }

        /**
         * One order row. payType is the only primitive field, so a missing key reads 0, while
         * every other number or flag reads null.
         */
        public static class RecordsDTO {
           private Long id;
           private String orderNumber;
           private int payType;
           /**
            * status is a String, matching the String status filter of Apis.rechargeRecords.
            */
           private String status;
           private String deviceUserId;
           private String createTime;
           private String modifyTime;
           private String deviceName;
           private String sku;
           /**
            * deviceId is an Integer here, though Apis sends deviceId as a String. Gson reads a
            * JSON number into it and fails the parse on a non-numeric value.
            */
           private Integer deviceId;
           private Integer category;
           /**
            * The amount is a binary Double, so a value such as 0.1 is held only approximately, and
            * its currency sits in the separate currencyCode field.
            */
           private Double value;
           private String currencyCode;
           /**
            * This is a Long here, while placeAnOrder sends subscriptionId as a String.
            */
           private Long subscriptionId;
           private Object paymentOrderId;

            public Integer getCategory() {
                return category;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getCurrencyCode() {
                return currencyCode;
            }

            public Integer getDeviceId() {
                return deviceId;
            }

            public String getDeviceName() {
                return deviceName;
            }

            public String getDeviceUserId() {
                return deviceUserId;
            }

            public Long getId() {
                return id;
            }

            public String getModifyTime() {
                return modifyTime;
            }

            public String getOrderNumber() {
                return orderNumber;
            }

            /**
             * Returns 0 when the JSON had no payType, since the field is a primitive int.
             */
            public int getPayType() {
                return payType;
            }

            public Object getPaymentOrderId() {
                return paymentOrderId;
            }

            public String getSku() {
                return sku;
            }

            public String getStatus() {
                return status;
            }

            public Long getSubscriptionId() {
                return subscriptionId;
            }

            public Double getValue() {
                return value;
            }

            public void setCategory(Integer category) {
                this.category = category;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setCurrencyCode(String currencyCode) {
                this.currencyCode = currencyCode;
            }

            public void setDeviceId(Integer deviceId) {
                this.deviceId = deviceId;
            }

            public void setDeviceName(String deviceName) {
                this.deviceName = deviceName;
            }

            public void setDeviceUserId(String deviceUserId) {
                this.deviceUserId = deviceUserId;
            }

            public void setId(Long id) {
                this.id = id;
            }

            public void setModifyTime(String modifyTime) {
                this.modifyTime = modifyTime;
            }

            public void setOrderNumber(String orderNumber) {
                this.orderNumber = orderNumber;
            }

            public void setPayType(int payType) {
                this.payType = payType;
            }

            public void setPaymentOrderId(Object paymentOrderId) {
                this.paymentOrderId = paymentOrderId;
            }

            public void setSku(String sku) {
                this.sku = sku;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setSubscriptionId(Long subscriptionId) {
                this.subscriptionId = subscriptionId;
            }

            public void setValue(Double value) {
                this.value = value;
            }
        }

}
