/*
 * Fills a JasperReports print for one report: each public method fixes a title and passes its rows
 * to buildJasperPrint, which hands the header values over as named parameters and the rows as a
 * map data source. The template is compiled once and shared by all instances through a static
 * field. Totals reach the template as text already formatted with pattern, and the result is a
 * JasperPrint ready to export, view or print.
 */
package jalralio.seventase.reportes;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

import jalralio.sutil.fx.interfaces.TableViewData;

/**
 * PDF reports from the template reporte.jrxml: the logo, the company name and the title on top,
 * the chart's picture, then one row per period with its total in the currency pattern.
 */
public class PDFBuilder {

    /**
     * Compiled template, null until the first report is built; it belongs to the class, not to
     * each instance.
     */
    static JasperReport plantilla;
    String empresa;
    String pattern;

    public PDFBuilder(String empresa, byte tipo, String pattern) {
        this.empresa = empresa;
        this.pattern = pattern;
    }

    public JasperPrint buildJasperPrintSemanal(byte[] logo, InputStream grafica, int indice, ArrayList<SimpleObjetoSemanal> objetos) {
        // Period reports carry an empty subtitle; only the hourly report takes one from its
        // caller.
        return buildJasperPrint(logo, grafica, "Reporte semanal", "", objetos);
    }

    public JasperPrint buildJasperPrintMensual(byte[] logo, InputStream grafica, int indice, ArrayList<SimpleObjetoMensual> objetos) {
        return buildJasperPrint(logo, grafica, "Reporte mensual", "", objetos);
    }

    public JasperPrint buildJasperPrintBimestral(byte[] logo, InputStream grafica, int indice, ArrayList<SimpleObjetoBimestral> objetos) {
        return buildJasperPrint(logo, grafica, "Reporte bimestral", "", objetos);
    }

    public JasperPrint buildJasperPrintTrimestral(byte[] logo, InputStream grafica, int indice, ArrayList<SimpleObjetoTrimestral> objetos) {
        return buildJasperPrint(logo, grafica, "Reporte trimestral", "", objetos);
    }

    public JasperPrint buildJasperPrintSemestral(byte[] logo, InputStream grafica, int indice, ArrayList<SimpleObjetoSemestral> objetos) {
        return buildJasperPrint(logo, grafica, "Reporte semestral", "", objetos);
    }

    public JasperPrint buildJasperPrintHoras(byte[] logo, InputStream grafica, String titulo, String subtitulo, ArrayList<SimpleObjetoTiempo> objetos) {
        return buildJasperPrint(logo, grafica, titulo, subtitulo, objetos);
    }

    JasperPrint buildJasperPrint(byte[] logo, InputStream grafica, String titulo, String subtitulo, List<? extends TableViewData> filas) {
        try {
            // The .jrxml is compiled only on the first call and read from the same package as
            // PDFBuilder; later calls reuse plantilla.
            if (plantilla == null) {
                plantilla = JasperCompileManager.compileReport(PDFBuilder.class.getResourceAsStream("reporte.jrxml"));
            }
            Map<String, Object> parametros = new HashMap<>();
            parametros.put("EMPRESA", empresa);
            parametros.put("TITULO", titulo);
            parametros.put("SUBTITULO", subtitulo);
            // A new stream over the bytes on every call, because a stream can be read only once
            // while the logo bytes serve many reports; a null logo passes as a null parameter.
            parametros.put("LOGO", logo == null ? null : new ByteArrayInputStream(logo));
            // The chart stream is handed over as it is and read during the fill, so one stream
            // serves only one report.
            parametros.put("GRAFICA", grafica);
            // A new DecimalFormat per call; the same pattern Excel uses as a number format here
            // turns each total into text.
            DecimalFormat format = new DecimalFormat(pattern);
            List<Map<String, ?>> renglones = filas.stream()
                    .map(fila -> Map.of("periodo", fila.getPeriodo(), "total", format.format(fila.getTotal()))).collect(Collectors.toList());
            return JasperFillManager.fillReport(plantilla, parametros, new JRMapCollectionDataSource(renglones));
        } catch (JRException ex) {
            // The checked JRException is rethrown unchecked with its cause kept.
            throw new IllegalStateException(ex);
        }
    }
}
