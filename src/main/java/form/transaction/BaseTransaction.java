package form.transaction;

import entity.Series;

import form.BaseForm;

import java.util.Date;

import javax.persistence.EntityManager;
import javax.persistence.LockModeType;

/**
 * Base of the transaction entry forms: BaseForm plus document numbering.
 */
public class BaseTransaction extends BaseForm {

    /**
     * Issues the next number of the series inside the open transaction of the base entity manager:
     * the series code followed by six digits, e.g. "CR000042". The series row stays locked until
     * the transaction ends; a missing series starts at 1. Site and date do not affect the number.
     */
    protected String generateTransactionSeries(String seriesCode, String siteCode, Date date) {
        EntityManager entityManager = getBaseEntityManager();
        // JPA needs an active transaction for a pessimistic lock, or find throws.
        Series series = entityManager.find(Series.class, seriesCode, LockModeType.PESSIMISTIC_WRITE);
        if (series == null) {
            series = new Series();
            series.setSeriesCode(seriesCode);
            series.setSeriesDesc(seriesCode);
            series.setLastNo(0);
            entityManager.persist(series);
        }
        series.setLastNo(series.getLastNo() + 1);
        // With last number 41 this returns "CR000042"; past 999999 the number just grows longer,
        // e.g. "CR1000000".
        return seriesCode + String.format("%06d", series.getLastNo());
    }
}
