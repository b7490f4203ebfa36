/* Stand-in for the hidapi 0.9 library, for tests and demos (no USB device can be had here): it
 * presents one HID device bridged to the stand-in reader's TCP port 127.0.0.1:$HIDAPI_READER_PORT. */
#include <errno.h>
#include <fcntl.h>
#include <netinet/in.h>
#include <netinet/tcp.h>
#include <poll.h>
#include <stdio.h>
#include <stdlib.h>
#include <sys/socket.h>
#include <unistd.h>
#include <wchar.h>

#define VID 0x03EB
#define PID 0x2421
#define MANU L"Stand-in"
#define PROD L"Stand-in reader"
#define SER L"0001"

struct hid_device_info {
  char *path; unsigned short vendor_id, product_id; wchar_t *serial_number;
  unsigned short release_number; wchar_t *manufacturer_string, *product_string;
  unsigned short usage_page, usage; int interface_number; struct hid_device_info *next;
};
typedef struct hid_device_ { int fd, nonblock, dead; const wchar_t *err; } hid_device;

/* hid4java reads 512 bytes at hid_error(), so 128 wchar_t each */
static const wchar_t E_CONN[128] = L"cannot connect to the stand-in reader",
  E_CLOSED[128] = L"stand-in reader closed the connection", E_IO[128] = L"socket error";
static const wchar_t *volatile last_err; /* of hid_open* */

static int port(void) {
  const char *s = getenv("HIDAPI_READER_PORT"); int n = s ? atoi(s) : 0;
  return n > 0 && n < 65536 ? n : 0;
}

static int dial(int ms) { /* blocking socket connected to the reader, or -1 */
  struct sockaddr_in a = {.sin_family = AF_INET, .sin_port = htons(port())}; int fd, e; socklen_t l = sizeof e;
  a.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
  if (!a.sin_port || (fd = socket(AF_INET, SOCK_STREAM | SOCK_NONBLOCK | SOCK_CLOEXEC, 0)) < 0) return -1;
  struct pollfd p = {fd, POLLOUT, 0};
  if (connect(fd, (struct sockaddr *)&a, sizeof a) && (errno != EINPROGRESS || poll(&p, 1, ms) != 1
      || getsockopt(fd, SOL_SOCKET, SO_ERROR, &e, &l) || e)) { close(fd); return -1; }
  e = 1; fcntl(fd, F_SETFL, 0); setsockopt(fd, IPPROTO_TCP, TCP_NODELAY, &e, sizeof e);
  return fd;
}

int hid_init(void) { return 0; }
int hid_exit(void) { return 0; }

struct hid_device_info *hid_enumerate(unsigned short vid, unsigned short pid) {
  int fd = (vid && vid != VID) || (pid && pid != PID) ? -1 : dial(300);
  struct hid_device_info *d;
  if (fd < 0) return NULL;
  close(fd);
  if (!(d = calloc(1, sizeof *d + 32))) return NULL;
  d->path = (char *)(d + 1); snprintf(d->path, 32, "stand-in-reader:%d", port());
  d->vendor_id = VID; d->product_id = PID; d->release_number = 0x0100;
  d->serial_number = SER; d->manufacturer_string = MANU;
  d->product_string = PROD; d->usage_page = 0xFF00; d->usage = 1;
  return d;
}

void hid_free_enumeration(struct hid_device_info *d) {
  while (d) { struct hid_device_info *n = d->next; free(d); d = n; }
}

hid_device *hid_open_path(const char *path) {
  int fd = dial(1000); hid_device *d = fd < 0 ? NULL : calloc(1, sizeof *d);
  if (!d) { if (fd >= 0) close(fd); last_err = E_CONN; return NULL; }
  d->fd = fd; return d;
}

hid_device *hid_open(unsigned short vid, unsigned short pid, const wchar_t *serial) {
  return (!vid || vid == VID) && (!pid || pid == PID) ? hid_open_path("") : NULL;
}

void hid_close(hid_device *d) { if (d) { close(d->fd); free(d); } }

int hid_write(hid_device *d, const unsigned char *data, size_t len) {
  ssize_t n;
  if (!d || !data || !len || d->dead) return -1;
  for (size_t i = 1; i < len; i += n)
    if ((n = send(d->fd, data + i, len - i, MSG_NOSIGNAL)) < 0 && (n = 0, errno != EINTR)) {
      d->err = E_IO; return -1;
    }
  return (int)len;
}

int hid_read_timeout(hid_device *d, unsigned char *data, size_t len, int ms) {
  ssize_t n;
  if (!d || !data || !len) return -1;
  if (!d->dead) {
    struct pollfd p = {d->fd, POLLIN, 0};
    while ((n = poll(&p, 1, ms)) < 0 && errno == EINTR) {}
    if (n == 0) return 0;
    if (n > 0 && (n = recv(d->fd, data, len < 64 ? len : 64, 0)) > 0) return (int)n;
    d->dead = 1; d->err = n ? E_IO : E_CLOSED;
  }
  poll(NULL, 0, ms < 0 ? 1000 : ms); /* wait out the timeout: loops must not spin */
  return -1;
}

int hid_read(hid_device *d, unsigned char *data, size_t len) {
  return hid_read_timeout(d, data, len, d && d->nonblock ? 0 : -1);
}

int hid_set_nonblocking(hid_device *d, int nb) { if (!d) return -1; d->nonblock = nb; return 0; }

const wchar_t *hid_error(hid_device *d) { return d ? d->err : last_err; }

static int str(wchar_t *s, size_t m, const wchar_t *v) { /* no padding: hid4java overstates m */
  size_t i = 0;
  if (!s || !m) return -1;
  for (; i + 1 < m && v[i]; i++) s[i] = v[i];
  s[i] = 0; return 0;
}
int hid_get_manufacturer_string(hid_device *d, wchar_t *s, size_t m) { return str(s, m, MANU); }
int hid_get_product_string(hid_device *d, wchar_t *s, size_t m) { return str(s, m, PROD); }
int hid_get_serial_number_string(hid_device *d, wchar_t *s, size_t m) { return str(s, m, SER); }
int hid_get_indexed_string(hid_device *d, int i, wchar_t *s, size_t m) { return -1; }
int hid_send_feature_report(hid_device *d, const unsigned char *data, size_t len) { return -1; }
int hid_get_feature_report(hid_device *d, unsigned char *data, size_t len) { return -1; }
