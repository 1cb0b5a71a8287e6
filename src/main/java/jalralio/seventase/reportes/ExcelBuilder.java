/*
 * Writes one .xls workbook per call with Apache POI. Every public method only picks a sheet title
 * and passes its rows to buildReporte, which lays out the same sheet for all periods. The hourly
 * report first turns its DataTime rows into SimpleObjetoTiempo through ObjetoBuilder, so every row
 * reaches buildReporte as TableViewData with a period label and a total.
 */
package jalralio.seventase.reportes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import jalralio.smodulos.controller.EstadisticaController.DataTime;
import jalralio.sutil.fx.interfaces.TableViewData;

/**
 * Excel (.xls) reports: the company name and the title on top, then one row per period with its
 * total in the currency pattern.
 */
public class ExcelBuilder {

    String empresa;
    String pattern;

    /**
     * pattern becomes the Excel number format of the Total column, and empresa fills the first
     * cell of every sheet.
     */
    public ExcelBuilder(String empresa, byte tipo, String pattern) {
        this.empresa = empresa;
        this.pattern = pattern;
    }

    public File buildReporteSemanal(ArrayList<SimpleObjetoSemanal> objetos, File destino, int indice) {
        return buildReporte("Reporte semanal", objetos, destino);
    }

    public File buildReporteMensual(ArrayList<SimpleObjetoMensual> objetos, File destino, int indice) {
        return buildReporte("Reporte mensual", objetos, destino);
    }

    public File buildReporteBimestral(ArrayList<SimpleObjetoBimestral> objetos, File destino, int indice) {
        return buildReporte("Reporte bimestral", objetos, destino);
    }

    public File buildReporteTrimestral(ArrayList<SimpleObjetoTrimestral> objetos, File destino, int indice) {
        return buildReporte("Reporte trimestral", objetos, destino);
    }

    public File buildReporteSemestral(ArrayList<SimpleObjetoSemestral> objetos, File destino, int indice) {
        return buildReporte("Reporte semestral", objetos, destino);
    }

    public File buildReportePorHoras(ArrayList<DataTime> dataTime, File destino, String titulo) {
        // The caller's title gets " por hora" appended, so a title such as "Ventas" gives the
        // sheet and heading "Ventas por hora".
        return buildReporte(titulo + " por hora", ObjetoBuilder.toSimpleObjetoTiempo(dataTime), destino);
    }

    /**
     * Row 0 holds empresa, row 1 the title, row 2 stays empty, row 3 the headers and each row from
     * 4 on one period; an empty list gives a sheet with only the top rows.
     */
    File buildReporte(String titulo, List<? extends TableViewData> filas, File destino) {
        // The output stream is opened before anything is built, so destino is created or emptied
        // even if a later step fails; try-with-resources closes both the stream and the workbook
        // on every path.
        try (HSSFWorkbook libro = new HSSFWorkbook(); FileOutputStream salida = new FileOutputStream(destino)) {
            // The title also names the sheet, so it has to meet Excel's sheet-name rules or POI
            // rejects it.
            HSSFSheet hoja = libro.createSheet(titulo);
            hoja.createRow(0).createCell(0).setCellValue(empresa);
            hoja.createRow(1).createCell(0).setCellValue(titulo);
            HSSFRow encabezado = hoja.createRow(3);
            encabezado.createCell(0).setCellValue("Periodo");
            encabezado.createCell(1).setCellValue("Total");
            // One style is created and shared by every total cell rather than one per row, since a
            // workbook can hold only a limited number of cell styles.
            HSSFCellStyle moneda = libro.createCellStyle();
            moneda.setDataFormat(libro.createDataFormat().getFormat(pattern));
            int renglon = 4;
            for (TableViewData fila : filas) {
                // renglon++ hands out rows 4, 5, 6 and so on in list order, so the sheet keeps the
                // order the rows arrive in.
                HSSFRow row = hoja.createRow(renglon++);
                row.createCell(0).setCellValue(fila.getPeriodo());
                HSSFCell total = row.createCell(1);
                // The total is stored as a number, not text, so Excel can sum it; only the style
                // decides how it looks.
                total.setCellValue(fila.getTotal());
                total.setCellStyle(moneda);
            }
            // Sizing runs after all rows exist, because autoSizeColumn measures the cells present
            // at that moment.
            hoja.autoSizeColumn(0);
            hoja.autoSizeColumn(1);
            libro.write(salida);
            return destino;
        } catch (IOException ex) {
            // I/O failures leave as UncheckedIOException, so callers need no throws clause.
            throw new UncheckedIOException(ex);
        }
    }
}
