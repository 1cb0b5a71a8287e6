/*
 * Checks the purchase panel's toolbar report actions (Excel, PDF, report viewer, printing, email
 * and PNG) and the system currency pattern that replaces the company's. Every test uses one shared
 * panel from Entorno, loaded once with four purchases. Before each test a monthly search over
 * March and April 2026 puts the panel in the same state. Actions are started with accion. As these
 * tests use it, responder answers the open dialog with its argument and returns that dialog's
 * text, so responder(null) reads the closing message.
 */
package jalralio.secomprase;

import static jalralio.secomprase.Entorno.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import net.sf.jasperreports.view.JasperViewer;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jalralio.sutil.fx.util.Enumerators.Modo;

/** The report actions of the toolbar, after a monthly search. */
class ReportesTest {

    /**
     * JUnit creates a new instance for each test method, so each test gets its own empty folder,
     * which is deleted after the test.
     */
    @TempDir
    File carpeta;

    @BeforeAll
    static void iniciar() throws Exception {
        panel();
        // March totals 100 + 50 + 300 = 450 and April totals 400. The two purchases on 2 March, at
        // 09:15 and 13:40, feed the hourly case.
        compras("2026-03-02T09:15:00", 100.0, "2026-03-02T13:40:00", 50.0, "2026-03-20T11:00:00", 300.0, "2026-04-15T12:00:00", 400.0);
    }

    @BeforeEach
    void buscar() throws Exception {
        // This runs before every test because the automatic-mode test leaves a different search
        // behind, and the other tests expect one row per month.
        iniciarBusqueda("2026-03-01", "2026-04-30", Modo.MESES);
        terminarBusqueda();
    }

    /** The cells of the first sheet, row by row, as Excel shows them. */
    static List<List<String>> celdas(File xls) throws Exception {
        List<List<String>> filas = new ArrayList<>();
        try (HSSFWorkbook libro = new HSSFWorkbook(new FileInputStream(xls))) {
            // POI iterates only the rows and cells that exist in the sheet, so blank cells never
            // appear as empty strings in these lists.
            for (Row row : libro.getSheetAt(0)) {
                List<String> fila = new ArrayList<>();
                for (Cell celda : row) {
                    // DataFormatter returns the text the cell displays, so a currency cell
                    // compares as "$ 450.00" rather than as the number 450.0.
                    fila.add(new DataFormatter().formatCellValue(celda));
                }
                filas.add(fila);
            }
        }
        return filas;
    }

    @Test
    void excelGuardaUnRenglonPorPeriodoConSuTotal() throws Exception {
        accion("excel");
        // The path has no extension, and the file expected on the next line is compras.xls, so the
        // panel adds ".xls" itself.
        responder(new File(carpeta, "compras"));
        File xls = new File(carpeta, "compras.xls");
        assertEquals("Se creó el archivo " + xls, responder(null));
        // The rows are the company name, the report title, the header, and then one row per month
        // with its sum.
        assertEquals(List.of(List.of("Mi Empresa"), List.of("Reporte mensual"), List.of("Periodo", "Total"),
                List.of("marzo 2026", "$ 450.00"), List.of("abril 2026", "$ 400.00")), celdas(xls));
    }

    @Test
    void automaticoEligeLaHojaPorElLapsoYUnSoloDiaSaleSiemprePorHoras() throws Exception {
        iniciarBusqueda("2026-03-01", "2026-04-30", Modo.AUTOMATICO);
        terminarBusqueda();
        // From 02/03 to 15/04 is 44 days, which the automatic mode groups by week.
        assertEquals(List.of("Semana del 02/03/2026", "$ 150.00"), celdas(panel.getExcel(new File(carpeta, "a.xls"))).get(3));
        iniciarBusqueda("2026-03-02", "2026-03-02", Modo.MESES);
        // For the one-day search, a dialog is answered with no value before the search is
        // finished.
        responder(null);
        terminarBusqueda();
        // The 09:15 and 13:40 purchases fall into the 09:00 and 13:00 buckets, even though the
        // search asked for months.
        assertEquals(List.of(List.of("Mi Empresa"), List.of("Compras por hora"), List.of("Periodo", "Total"),
                List.of("02/03/2026 09:00", "$ 100.00"), List.of("02/03/2026 13:00", "$ 50.00")), celdas(panel.getExcel(new File(carpeta, "b.xls"))));
    }

    @Test
    void pdfGuardaElReporteConLaGraficaSinElMenu() throws Exception {
        accion("configurar");
        // The menu must actually be in the chart container first; otherwise the check after
        // printing to PDF would prove nothing.
        esperar(() -> panel.interfaz.getChartContainer().getChildren().contains(panel.interfaz.menu));
        accion("pdf");
        File pdf = new File(carpeta, "compras.pdf");
        responder(pdf);
        assertEquals("Se creó el archivo " + pdf, responder(null));
        assertFalse(panel.interfaz.getChartContainer().getChildren().contains(panel.interfaz.menu));
        PdfReader lector = new PdfReader(pdf.getPath());
        assertEquals(1, lector.getNumberOfPages());
        String texto = new PdfTextExtractor(lector).getTextFromPage(1);
        for (String parte : List.of("Mi Empresa", "Reporte mensual", "marzo 2026", "$ 450.00", "abril 2026", "$ 400.00")) {
            assertTrue(texto.contains(parte), parte);
        }
    }

    @Test
    void verpdfAbreElVisorDeReportes() throws Exception {
        accion("verpdf");
        // The viewer is a Swing window that opens asynchronously. It is disposed afterwards so it
        // does not stay open during later tests.
        esperar(() -> List.of(Window.getWindows()).stream().anyMatch(ventana -> ventana instanceof JasperViewer && ventana.isShowing()));
        for (Window ventana : Window.getWindows()) {
            if (ventana instanceof JasperViewer) {
                ventana.dispose();
            }
        }
    }

    @Test
    void imprimirMandaElReporteALaImpresoraElegida() throws Exception {
        accion("imprimir");
        responder("Print");
        assertEquals("El reporte se envió a la impresora.", responder(null));
    }

    @Test
    void emailEnviaElPdfYAvisaSiNoPudo() throws Exception {
        // The mail properties below are never cleared. The second send, after the server is
        // stopped, therefore targets the same closed port and must report the failure message.
        GreenMail servidor = new GreenMail(ServerSetupTest.SMTP);
        servidor.start();
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(ServerSetupTest.SMTP.getPort()));
        System.setProperty("mail.from", "compras@localhost");
        try {
            accion("email");
            assertEquals("Correo electrónico al que se enviará el reporte:", responder("gerente@localhost"));
            assertEquals("El reporte se envió a gerente@localhost", responder(null));
            MimeMessage[] recibidos = servidor.getReceivedMessages();
            assertEquals(1, recibidos.length);
            // The first part of the multipart message is the attachment, and its name and type are
            // checked here.
            MimeMultipart partes = (MimeMultipart) recibidos[0].getContent();
            assertEquals("reporte.pdf", partes.getBodyPart(0).getFileName());
            assertTrue(partes.getBodyPart(0).getContentType().startsWith("application/pdf"));
        } finally {
            servidor.stop();
        }
        accion("email");
        responder("gerente@localhost");
        assertTrue(responder(null).startsWith("No se pudo completar la acción"));
    }

    @Test
    void pngGuardaLaImagenDeLaGrafica() throws Exception {
        accion("png");
        File png = new File(carpeta, "grafica.png");
        responder(new File(carpeta, "grafica"));
        assertEquals("Se creó el archivo " + png, responder(null));
        // ImageIO.read gives null for a file it cannot read, so this check also fails on a file
        // that is not a valid PNG.
        assertTrue(ImageIO.read(png).getWidth() > 100);
    }

    @Test
    void elPatronDelSistemaSustituyeAlDeLaEmpresa() throws Exception {
        // The property must be set before the panel is built so that the constructor reads it. It
        // is cleared in finally because the other tests expect the company's "$".
        System.setProperty("currency.pattern", "#,##0.00 €");
        try {
            PComprasE otro = new PComprasE();
            otro.initEntityManagerFactory(emf);
            // constructorFX builds JavaFX nodes, so it runs on the FX thread through enFX. The
            // null only satisfies enFX's value-returning form.
            enFX(() -> {
                otro.constructorFX();
                return null;
            });
            assertEquals("#,##0.00 €", otro.getPattern());
            assertEquals("1,234.50 €", otro.interfaz.getPattern().format(1234.5));
        } finally {
            System.clearProperty("currency.pattern");
        }
    }
}
